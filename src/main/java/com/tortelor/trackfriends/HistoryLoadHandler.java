/*
 * Handles a friend's location-history response. The JSON is saved through logDb, the logs for
 * map.user are read back, and both the list adapter and map.locationLogs get that list. On first
 * load the first location is shown; otherwise entry 0 is selected. An empty result opens a dialog
 * whose Okay button leaves the map.
 */
package com.tortelor.trackfriends;

import android.view.View;

import java.util.ArrayList;

import org.json.JSONObject;

import com.tortelor.model.FriendSummary;
import com.tortelor.network.JsonCallback;

class HistoryLoadHandler implements JsonCallback {

    final FriendMap map;

    HistoryLoadHandler(FriendMap map) {
        this.map = map;
    }

    @Override
    public void onResult(JSONObject json) {
        if (json != null) {
            map.logDb.saveLogs(map, json);
            ArrayList<FriendSummary> tLog = map.logDb.getLogs(map, map.user.getUserId());

            // Checked before locationLogs is replaced, because afterward the size would reflect
            // the new list.
            boolean firstLoad = map.locationLogs.size() == 0;

            map.logAdapter.setLogs(tLog);
            if (firstLoad) {
                map.locationLogs = tLog;
                map.showFirstLocation();
            } else {
                map.locationLogs = tLog;
                map.selectLocation(0);
            }
            if(map.locationLogs.size() == 0){
                try {
                    new android.support.v7.app.AlertDialog.Builder(map)
                            .setTitle("Track Friends")
                            .setMessage("No location history found, please check that still " + map.user.getUserName() + " has installed Track Friends!")
                            .setPositiveButton("Okay", new HistoryEmptyOkListener(this))
                            .show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Runs for a null response as well, so the spinner always stops.
        map.progressBar.setVisibility(View.GONE);
    }
}
