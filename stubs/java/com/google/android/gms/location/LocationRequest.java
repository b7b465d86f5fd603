/*
 * Stand-in for Google Play services (a device service not had here): how often and how precisely
 * fixes are wanted.
 */
package com.google.android.gms.location;

public class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;

	long interval;
	int priority;

	public LocationRequest setInterval(long millis) {
		interval = millis;
		return this;
	}

	/** Sets the fastest interval; the framework's updates come at the interval. */
	public LocationRequest setFastestInterval(long millis) {
		return this;
	}

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}
}
