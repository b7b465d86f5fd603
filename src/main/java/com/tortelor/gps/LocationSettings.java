package com.tortelor.gps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;

import com.tortelor.trackfriends.R;

public class LocationSettings {

	/**
	 * Set when the user goes to the location settings; screens connect again on resume while it
	 * is set, and clear it once connected.
	 */
	public static boolean settingsOpened = false;

	/**
	 * True when the GPS or the network provider is on. Otherwise a dialog asks the user to turn
	 * location on, and false is returned.
	 */
	public static boolean isLocationEnabled(Context context, Activity activity) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
			return true;
		new AlertDialog.Builder(activity)
				.setTitle("Location services disabled")
				.setMessage(activity.getString(R.string.app_name)
						+ " needs access to your location. Please turn on location access.")
				.setPositiveButton("Settings", new OpenSettingsListener(activity))
				.setNegativeButton("Ignore", null).create().show();
		return false;
	}
}
