/*
 * Takes one location fix for MainActivity. On the first update it reads the fused last-known
 * location, stores it through UserStore and adds it to the upload log. It then disconnects the API
 * client, calls AlarmScheduler and, when online, starts LocationUploadTask. Nothing happens unless
 * fine or coarse location permission is granted, and any failure ends in another disconnect
 * attempt.
 */
package com.tortelor.trackfriends;

import android.content.pm.PackageManager;
import android.location.Location;
import android.support.v4.app.ActivityCompat;

import com.tortelor.data.LocationLogStore;
import com.tortelor.data.UserStore;
import com.tortelor.gps.AlarmScheduler;
import com.tortelor.gps.LocationUploadTask;
import com.tortelor.util.DateFormatter;
import com.tortelor.util.NetworkUtils;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;

class MainLocationListener implements LocationListener {
    final MainActivity activity;

    MainLocationListener(MainActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onLocationChanged(Location location) {

        try {
            if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED||ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION)==PackageManager.PERMISSION_GRANTED) {
                // The callback's own location argument is not used; the fix comes from the fused
                // provider's last known location, which can be null.
                activity.lastLocation = LocationServices.FusedLocationApi.getLastLocation(activity.apiClient);

                UserStore prefs = new UserStore();
                LocationLogStore l = new LocationLogStore();

                prefs.saveLocation(activity.getApplicationContext(),
                        activity.lastLocation);
                // saveLocation above receives the value even when it is null, but only a non-null
                // fix is logged. Coordinates become strings by concatenation, so a longitude of
                // -0.12 gives "-0.12".
                if (activity.lastLocation != null) {

                    l.saveUploadLocation(activity.getApplicationContext(),
                            "" + activity.lastLocation.getLatitude(),
                            "" + activity.lastLocation.getLongitude(),
                            ""
                                    + DateFormatter.format(DateFormatter
                                    .fromMillis(activity.lastLocation
                                            .getTime())));
                }

                // A failure in disconnect or in scheduling is swallowed here, so the network check
                // below still runs.
                try {
                    activity.apiClient.disconnect();

                    AlarmScheduler.scheduleLocationUpdates(activity
                            .getApplicationContext());
                } catch (Exception e) {

                }

                // The log entry is written before the upload task starts, and no task starts while
                // offline.
                if (NetworkUtils
                        .isConnected(activity.getApplicationContext())) {
                    new LocationUploadTask(activity)
                            .execute();
                }
            }

        } catch (Exception e) {

            // After any earlier exception, apiClient.disconnect() is still attempted, and its own failure
            // is ignored.
            try {
                activity.apiClient.disconnect();

            } catch (Exception ex) {

            }
        }
    }
}
