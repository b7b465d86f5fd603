package com.tortelor.gps;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * The "Settings" button of the location dialog: opens the location settings and remembers it.
 */
class OpenSettingsListener implements DialogInterface.OnClickListener {

	final Activity activity;

	OpenSettingsListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		LocationSettings.settingsOpened = true;
		activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}
}
