/*
 * Stand-in for Google Maps (a renderer not had here): a change of the camera; a null target or a
 * negative zoom keeps the current one.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {

	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	CameraPosition applyTo(CameraPosition camera) {
		return new CameraPosition(target == null ? camera.target : target,
				zoom < 0 ? camera.zoom : zoom, camera.tilt, camera.bearing);
	}
}
