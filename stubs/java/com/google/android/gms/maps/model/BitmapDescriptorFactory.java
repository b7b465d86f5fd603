/*
 * Stand-in for Google Maps (a renderer not had here): pin icons by hue.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {

	public static final float HUE_GREEN = 120.0F;

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(hue);
	}
}
