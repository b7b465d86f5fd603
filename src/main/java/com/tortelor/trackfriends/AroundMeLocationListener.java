/*
 * Handles a location fix for the around-me screen. With fine or coarse permission held, it reads
 * the last known location through activity.apiClient, stores it for the user and queues it for
 * upload. It then closes the progress dialog, disconnects apiClient, schedules the periodic
 * updates and calls fetchAroundMe(1). When online it starts AroundMeSyncTask, whose onPostExecute
 * repeats the dismiss, disconnect, scheduling and fetchAroundMe(1) steps after the upload.
 */
package com.tortelor.trackfriends;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.v4.app.ActivityCompat;

import com.tortelor.data.LocationLogStore;
import com.tortelor.data.UserStore;
import com.tortelor.gps.AlarmScheduler;
import com.tortelor.util.DateFormatter;
import com.tortelor.util.NetworkUtils;

class AroundMeLocationListener implements com.google.android.gms.location.LocationListener {

    final AroundMe activity;

    AroundMeLocationListener(AroundMe activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            // Without either permission the handler does nothing and leaves the dialog up.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                activity.currentLocation = com.google.android.gms.location.LocationServices.FusedLocationApi.getLastLocation(activity.apiClient);
                UserStore userData = new UserStore();
                LocationLogStore logDb = new LocationLogStore();
                userData.saveLocation(activity.getApplicationContext(), activity.currentLocation);
                // Only a non-null location is queued, and its fix time is formatted through
                // DateFormatter and later used as the queue key.
                if (activity.currentLocation != null) {
                    logDb.saveUploadLocation(activity.getApplicationContext(), activity.currentLocation.getLatitude() + "", activity.currentLocation.getLongitude() + "", "" + DateFormatter.format(DateFormatter.fromMillis(activity.currentLocation.getTime())));
                }
                // A failure here skips the rest of this block, yet the connectivity check and sync
                // below still run.
                try {
                    if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                    activity.apiClient.disconnect();
                    AlarmScheduler.scheduleLocationUpdates(activity.getApplicationContext());
                    activity.fetchAroundMe(1);
                } catch (Exception ignored) {
                }
                if (NetworkUtils.isConnected(activity.getApplicationContext())) {
                    new AroundMeSyncTask(activity).execute();
                }
            }
        } catch (Exception e) {
            // On any failure above, the dialog is still closed and apiClient disconnected.
            try {
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                activity.apiClient.disconnect();
            } catch (Exception ignored) {
            }
        }
    }
}
