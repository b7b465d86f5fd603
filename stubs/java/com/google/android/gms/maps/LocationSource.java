/*
 * Stand-in for Google Maps (a renderer not had here): where the my-location layer gets fixes.
 */
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}

	void activate(OnLocationChangedListener listener);

	void deactivate();
}
