/*
 * Opens FriendMap for the device whose info window was tapped, passing that device as the user
 * extra and sliding in from the left.
 */
package com.tortelor.trackfriends;

import android.content.Intent;

import java.io.Serializable;

class DeviceMarkerClickListener implements com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener {

    final AroundMeDevices activity;

    DeviceMarkerClickListener(AroundMeDevices activity) {
        this.activity = activity;
    }

    @Override
    public void onInfoWindowClick(com.google.android.gms.maps.model.Marker marker) {
        // The My Location marker is skipped. Other titles hold an index into activity.devices, so
        // title 3 opens devices.get(3), and a non-numeric title throws.
        if (!marker.getTitle().equalsIgnoreCase("My Location")) {
            int id = Integer.parseInt(marker.getTitle());
            Intent i = new Intent(activity, FriendMap.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("user", (Serializable) activity.devices.get(id));
            activity.startActivity(i);
            activity.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        }
    }
}
