/*
 * Uploads queued locations in the background and then refreshes the around-me screen.
 * doInBackground posts each LocationLogStore entry through JsonClient as an addLocation request,
 * using the stored current user id as uid, and deletes an entry only after its post succeeds.
 * onPostExecute then runs on the UI thread: it closes the progress dialog, disconnects apiClient,
 * schedules location updates and calls fetchAroundMe(1).
 */
package com.tortelor.trackfriends;

import android.os.AsyncTask;

import java.util.ArrayList;

import org.json.JSONObject;

import com.tortelor.data.LocationLogStore;
import com.tortelor.data.UserStore;
import com.tortelor.gps.AlarmScheduler;
import com.tortelor.model.FriendSummary;
import com.tortelor.network.JsonClient;

class AroundMeSyncTask extends AsyncTask<Object, Object, Object> {

    final AroundMe activity;

    AroundMeSyncTask(AroundMe activity) {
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
            // If reading the queue or deleteUploadLocation throws, the outer catch ends the run
            // quietly and the remaining entries wait for the next sync.
            ArrayList<FriendSummary> logs = logDb.getUploadLocations(activity.getApplicationContext());
            for (int i = 0; i < logs.size(); i++) {
                // A failed post is logged and its entry stays queued for a later sync, so one bad
                // entry does not stop the rest.
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("mode", "addLocation");
                    obj.put("uid", new UserStore().getCurrentUserId(activity.getApplicationContext()));
                    obj.put("lat", logs.get(i).getLatitude());
                    obj.put("lon", logs.get(i).getLongitude());
                    obj.put("dateTime", logs.get(i).getDateTime());

                    new JsonClient().post(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                // getDateTime is also the key used to remove the entry.
                logDb.deleteUploadLocation(activity.getApplicationContext(), logs.get(i).getDateTime());
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        try {
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            // This step has its own guard so that a null or failing apiClient does not stop the
            // scheduling and refresh below.
            try {
                if (activity.apiClient != null)
                    activity.apiClient.disconnect();
            } catch (Exception ignored) {
            }
            AlarmScheduler.scheduleLocationUpdates(activity.getApplicationContext());
            // Runs even when some uploads failed, since doInBackground reports nothing back.
            activity.fetchAroundMe(1);
        } catch (Exception ignored) {
        }
    }
}
