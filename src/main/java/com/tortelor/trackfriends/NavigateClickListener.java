/*
 * Starts turn-by-turn navigation to the tapped marker's stored address by sending a
 * google.navigation URI with selectedMarkerId as the query.
 */
package com.tortelor.trackfriends;

import android.content.Intent;
import android.net.Uri;

import com.tortelor.util.AlertHelper;

class NavigateClickListener implements com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener {

    final FriendMap map;

    NavigateClickListener(FriendMap map) {
        this.map = map;
    }

    @Override
    public void onInfoWindowClick(com.google.android.gms.maps.model.Marker marker) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + map.selectedMarkerId));
            AlertHelper.showMessage(map, "Opening Navigation app...");
            map.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
