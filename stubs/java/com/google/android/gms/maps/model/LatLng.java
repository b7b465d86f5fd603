/*
 * Stand-in for Google Maps (a renderer not had here): a point, latitude a and longitude b.
 */
package com.google.android.gms.maps.model;

public class LatLng {

	public final double a;
	public final double b;

	public LatLng(double latitude, double longitude) {
		this.a = latitude;
		this.b = longitude;
	}
}
