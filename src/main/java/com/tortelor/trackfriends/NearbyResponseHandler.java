/*
 * Handles the nearby-users reply for AroundMe. It parses the JSON into nearbyUsers, redraws the
 * markers, hides the progress bar and enables the filter spinner again.
 */
package com.tortelor.trackfriends;

import android.view.View;

import com.tortelor.data.FriendLocationParser;
import com.tortelor.network.JsonCallback;
import com.tortelor.util.AlertHelper;

import org.json.JSONObject;

class NearbyResponseHandler implements JsonCallback {
    final AroundMe activity;

    final int mode;

    NearbyResponseHandler(AroundMe activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onResult(JSONObject j) {
        FriendLocationParser p = new FriendLocationParser();

        activity.nearbyUsers = p.parseFriends(j);

        activity.drawUserMarkers();

        activity.progressBar.setVisibility(View.GONE);
        activity.filterSpinner.setEnabled(true);

        // mode 1 skips the count message; any other mode shows, for four users, "4 users around
        // you!".
        if (mode != 1)
            AlertHelper.showMessage(activity, activity.nearbyUsers.size()
                    + " users around you!");
    }
}
