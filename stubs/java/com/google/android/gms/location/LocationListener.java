/*
 * Stand-in for Google Play services (a device service not had here): receives location fixes.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
