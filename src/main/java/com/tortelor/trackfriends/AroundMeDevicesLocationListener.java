/*
 * Handles a location fix for the devices screen. Once fine or coarse permission is held, it reads
 * the last known location through activity.apiClient, stores it as the user's location and queues
 * it for upload. It then closes the progress dialog, disconnects apiClient so no more fixes
 * arrive, schedules the periodic location updates and reloads the device list. When the network is
 * up it starts AroundMeDevicesSyncTask to send the queue; offline, the entry stays queued.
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

class AroundMeDevicesLocationListener implements com.google.android.gms.location.LocationListener {

    final AroundMeDevices activity;

    AroundMeDevicesLocationListener(AroundMeDevices activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            // With neither permission granted nothing below runs, and the progress dialog stays
            // open.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                activity.currentLocation = com.google.android.gms.location.LocationServices.FusedLocationApi.getLastLocation(activity.apiClient);
                UserStore userData = new UserStore();
                LocationLogStore logDb = new LocationLogStore();
                userData.saveLocation(activity.getApplicationContext(), activity.currentLocation);
                // saveLocation receives the location even when it is null, but only a non-null one
                // is queued, with latitude and longitude as strings and the fix time formatted
                // through DateFormatter.
                if (activity.currentLocation != null) {
                    logDb.saveUploadLocation(activity.getApplicationContext(), activity.currentLocation.getLatitude() + "", activity.currentLocation.getLongitude() + "", "" + DateFormatter.format(DateFormatter.fromMillis(activity.currentLocation.getTime())));
                }
                // A failure in this block skips its remaining steps, but the connectivity check
                // and sync below still run.
                try {
                    if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                    activity.apiClient.disconnect();
                    AlarmScheduler.scheduleLocationUpdates(activity.getApplicationContext());
                    activity.loadDeviceList();
                } catch (Exception ignored) {
                }
                if (NetworkUtils.isConnected(activity.getApplicationContext())) {
                    new AroundMeDevicesSyncTask(activity).execute();
                }
            }
        } catch (Exception e) {
            // Any failure above still closes the dialog and disconnects apiClient.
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
