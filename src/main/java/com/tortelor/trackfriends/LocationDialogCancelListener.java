/*
 * Ignore button of the location-disabled dialog; it does nothing, and the dialog closes on the
 * press.
 */
package com.tortelor.trackfriends;

import android.content.DialogInterface;

class LocationDialogCancelListener implements DialogInterface.OnClickListener {
    final FriendsFragment fragment;

    LocationDialogCancelListener(FriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
