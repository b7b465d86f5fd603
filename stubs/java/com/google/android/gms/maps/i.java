/*
 * Stand-in for Google Maps (a renderer not had here): the info window adapter, known to the app
 * by its ProGuard name; a() gives the whole window, b() its contents, null for the default.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.Marker;

public interface i {
	View a(Marker marker);

	View b(Marker marker);
}
