/*
 * Builds the custom info window for AroundMe's user markers. The marker title gives an index into
 * nearbyUsers, whose name and profile picture fill the style_map_info layout. The picture loads
 * asynchronously, and PictureLoadedCallback receives the marker when it arrives.
 */
package com.tortelor.trackfriends;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class MarkerInfoAdapter implements com.google.android.gms.maps.GoogleMap.InfoWindowAdapter {
    final AroundMe activity;

    MarkerInfoAdapter(AroundMe activity) {
        this.activity = activity;
    }

    @Override
    public View getInfoWindow(final com.google.android.gms.maps.model.Marker marker) {
        // For "My Location" both methods return null, so the map shows its default info window.
        if (!marker.getTitle().equalsIgnoreCase("My Location")) {
            int pos = Integer.parseInt(marker.getTitle());

            View v = null;

            v = activity.inflater.inflate(R.layout.style_map_info,
                    null);

            TextView tv = (TextView) v.findViewById(R.id.tvTitle);

            final ImageView ivuser = (ImageView) v
                    .findViewById(R.id.ivUser);

            // Built from getUserId(). The value is kept on the activity and as the image view's tag.
            activity.label = "http://graph.facebook.com/"
                    + activity.nearbyUsers.get(pos).getUserId()
                    + "/picture?type=large";
            ivuser.setTag(activity.label);

            activity.userIcon.loadImage(
                    activity.label, activity, ivuser,
                    120, new PictureLoadedCallback(this, marker));

            tv.setText("" + activity.nearbyUsers.get(pos).getUserName());

            // A fresh view is inflated on every call; nothing is cached between markers.
            return v;

        }

        return null;
    }

    @Override
    public View getInfoContents(com.google.android.gms.maps.model.Marker marker) {
        return null;
    }
}
