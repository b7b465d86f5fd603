/*
 * Runs on each alarm. It picks the newest last-known fix across the enabled providers and saves it
 * as the user's own position. It also appends the fix to the upload queue, and then starts
 * LocationUploadTask to drain that queue when a network is connected.
 */
package com.tortelor.gps;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import com.tortelor.data.LocationLogStore;
import com.tortelor.data.UserStore;
import com.tortelor.util.DateFormatter;
import com.tortelor.util.NetworkUtils;

/**
 * Started by AlarmScheduler's alarm: saves the newest known fix, queues it, and uploads the queue
 * when online. Without a location permission it does nothing.
 */
public class LocationAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Either permission is enough; only with neither does the receiver stop here.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			return;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location newest = null;
		// getProviders(true) lists only enabled providers, and each may have no last fix, so
		// newest can stay null.
		for (String provider : manager.getProviders(true)) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null && (newest == null || location.getTime() > newest.getTime()))
				newest = location;
		}
		if (newest != null) {
			new UserStore().saveLocation(context, newest);
			// Coordinates are queued as decimal strings, and the time as UTC "yyyy-MM-dd HH:mm:ss"
			// through DateFormatter.format.
			new LocationLogStore().saveUploadLocation(context, "" + newest.getLatitude(),
					"" + newest.getLongitude(), DateFormatter.format(DateFormatter.fromMillis(newest.getTime())));
		}
		// This runs even without a new fix, so fixes queued while offline go up on a later alarm.
		if (NetworkUtils.isConnected(context))
			new LocationUploadTask(context).execute();
	}
}
