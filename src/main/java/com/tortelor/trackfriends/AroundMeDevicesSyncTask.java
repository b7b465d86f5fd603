/*
 * Uploads every queued location in the background. Each LocationLogStore entry is posted through
 * JsonClient as an addLocation request with this device's id as uid, and is removed from the queue
 * once its post returns without error. onPreExecute and onPostExecute only call the superclass, so
 * nothing on screen changes when the task ends.
 */
package com.tortelor.trackfriends;

import android.os.AsyncTask;

import java.util.ArrayList;

import org.json.JSONObject;

import com.tortelor.data.LocationLogStore;
import com.tortelor.model.FriendSummary;
import com.tortelor.network.JsonClient;
import com.tortelor.util.DeviceIdUtils;

class AroundMeDevicesSyncTask extends AsyncTask<Object, Object, Object> {

    final AroundMeDevices activity;

    AroundMeDevicesSyncTask(AroundMeDevices activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            LocationLogStore logDb = new LocationLogStore();
            // An exception while reading the queue, or one from deleteUploadLocation, drops to the
            // outer catch and ends the run quietly; entries not yet deleted wait for the next
            // sync.
            ArrayList<FriendSummary> logs = logDb.getUploadLocations(activity.getApplicationContext());
            for (int i = 0; i < logs.size(); i++) {
                // Each post failure is logged and its entry stays queued, so the loop goes on to the
                // next entry.
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("mode", "addLocation");
                    obj.put("uid", DeviceIdUtils.getDeviceId(activity.getApplicationContext()));
                    obj.put("lat", logs.get(i).getLatitude());
                    obj.put("lon", logs.get(i).getLongitude());
                    obj.put("dateTime", logs.get(i).getDateTime());

                    new JsonClient().post(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                // The time doubles as the value sent and as the key for removal.
                logDb.deleteUploadLocation(activity.getApplicationContext(), logs.get(i).getDateTime());
            }
        } catch (Exception ignored) {
        }
        // Always returns null, so callers get no result back.
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
    }
}
