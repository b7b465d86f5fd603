/*
 * Logs the user out when the logout dialog is confirmed. It closes the Facebook session and clears
 * its token, clears the stored current user, finishes this activity and starts MainActivity again
 * with CLEAR_TOP. All of this state is cleared before the new activity starts.
 */
package com.tortelor.trackfriends;

import android.content.DialogInterface;
import android.content.Intent;

import com.tortelor.data.UserStore;
import com.facebook.Session;

class LogoutDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    LogoutDialogListener(MainActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Session.getActiveSession().closeAndClearTokenInformation();

        new UserStore().clearCurrentUser(activity.getApplicationContext());
        activity.finish();
        Intent intent = new Intent(activity, MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        activity.startActivity(intent);
    }
}
