/*
 * Builds the custom info window for device markers from style_map_info_devices, showing the
 * device's user name and an image from iconGenerator.a given the name's first letter.
 */
package com.tortelor.trackfriends;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class DevicesInfoWindowAdapter implements com.google.android.gms.maps.GoogleMap.InfoWindowAdapter {

    final AroundMeDevices activity;

    DevicesInfoWindowAdapter(AroundMeDevices activity) {
        this.activity = activity;
    }

    @Override
    public View getInfoWindow(com.google.android.gms.maps.model.Marker marker) {
        View view = null;
        // For the My Location marker both methods return null, so the map falls back to its
        // default info window.
        if (!marker.getTitle().equalsIgnoreCase("My Location")) {
            // The title is the index into activity.devices; for example, title 2 shows
            // devices.get(2).
            int id = Integer.parseInt(marker.getTitle());
            view = activity.inflater.inflate(R.layout.style_map_info_devices, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            ImageView ivPhoto = (ImageView) view.findViewById(R.id.ivUser);

            // The device's user name must be non-empty, because charAt(0) throws on an empty
            // string.
            ivPhoto.setImageDrawable(activity.iconGenerator.a(activity.devices.get(id).getUserName().charAt(0) + "", activity.iconStyle.a()));
            // Spaces pad the name inside the label.
            tvTitle.setText(" " + activity.devices.get(id).getUserName() + " ");
        }
        return view;
    }

    @Override
    public View getInfoContents(com.google.android.gms.maps.model.Marker marker) {
        return null;
    }
}
