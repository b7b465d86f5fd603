/*
 * Stand-in for Google Maps (a renderer not had here): a marker's icon, as the hue of its pin.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

	final float hue;

	BitmapDescriptor(float hue) {
		this.hue = hue;
	}
}
