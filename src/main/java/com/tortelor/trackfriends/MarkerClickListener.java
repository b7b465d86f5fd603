/*
 * Handles taps on a marker's info window in AroundMe. Every marker except the user's own has a
 * title that is an index into activity.nearbyUsers. A user found in local storage opens FriendMap
 * with that nearby entry; for any other user, a view intent opens their Facebook profile page.
 */
package com.tortelor.trackfriends;

import android.content.Intent;
import android.net.Uri;

import com.tortelor.data.UserStore;
import com.tortelor.model.FriendDetails;

import java.io.Serializable;

class MarkerClickListener implements com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener {
    final AroundMe activity;

    MarkerClickListener(AroundMe activity) {
        this.activity = activity;
    }

    @Override
    public void onInfoWindowClick(com.google.android.gms.maps.model.Marker marker) {
        try {
            // The own-position marker, titled "My Location" in any letter case, does nothing when
            // tapped.
            if (!marker.getTitle().equalsIgnoreCase("My Location")) {
                // For example, the title "3" selects nearbyUsers.get(3). A non-numeric title or an
                // index out of range throws, and the catch below handles it.
                int pos = Integer.parseInt(marker.getTitle());

                UserStore prefs = new UserStore();

                // Looked up by getUserId(). A null result means the user is not stored locally.
                FriendDetails user = prefs.getUser(activity.getApplicationContext(), activity.nearbyUsers.get(pos).getUserId());

                // users who are not stored friends open their Facebook page instead
                if (user == null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/" + activity.nearbyUsers.get(pos).getUserId()));
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, FriendMap.class).setFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("user", (Serializable) activity.nearbyUsers.get(pos));

                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.trans_left_in,
                            R.anim.trans_left_out);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
