/*
 * Stand-in for Google Maps (a renderer not had here): the info window click listener, known to the
 * app by its ProGuard name.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;

public interface j {
	void a(Marker marker);
}
