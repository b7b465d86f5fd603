/*
 * Stand-in for Google Play services (a device service not had here): fixes come from the
 * framework's LocationManager, GPS for high accuracy and the network otherwise.
 */
package com.google.android.gms.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

	/** The newest fix any provider knows, or null. */
	public Location getLastLocation(GoogleApiClient client) {
		LocationManager manager = client.getLocationManager();
		Location best = null;
		for (String provider : manager.getProviders(true)) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null && (best == null || location.getTime() > best.getTime()))
				best = location;
		}
		return best;
	}

	public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
			final LocationListener listener) {
		android.location.LocationListener forward = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}
		};
		client.addLocationListener(forward);
		String provider = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
				? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		client.getLocationManager().requestLocationUpdates(provider, request.interval, 0, forward,
				Looper.getMainLooper());
	}
}
