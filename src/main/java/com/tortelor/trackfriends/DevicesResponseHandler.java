/*
 * Takes the device-list response: FriendLocationParser turns it into activity.devices, markers are
 * redrawn from that list, and the progress bar is hidden.
 */
package com.tortelor.trackfriends;

import android.view.View;

import org.json.JSONObject;

import com.tortelor.data.FriendLocationParser;
import com.tortelor.network.JsonCallback;

class DevicesResponseHandler implements JsonCallback {

    final AroundMeDevices activity;

    DevicesResponseHandler(AroundMeDevices activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JSONObject json) {
        FriendLocationParser parser = new FriendLocationParser();
        // The previous list is replaced, not merged.
        activity.devices = parser.parseFriends(json);
        activity.drawDeviceMarkers();
        activity.progressBar.setVisibility(View.GONE);
    }
}
