/*
 * Handles the Settings button of the location-disabled dialog. It sets settingsOpened, which makes
 * onResume schedule location updates on return, and then opens the system location settings
 * screen.
 */
package com.tortelor.trackfriends;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsDialogListener implements DialogInterface.OnClickListener {
    final FriendsFragment fragment;

    LocationSettingsDialogListener(FriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.settingsOpened = true;
        Intent myIntent = new Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        fragment.startActivity(myIntent);
    }
}
