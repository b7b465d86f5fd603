/*
 * Shows the address of a tapped friend-map marker in an info window, looking it up through the
 * Google Geocoding API when none is stored yet.
 */
package com.tortelor.trackfriends;

import android.view.View;
import android.widget.TextView;

import com.tortelor.network.StringRequestTask;

class FriendMapInfoWindowAdapter implements com.google.android.gms.maps.GoogleMap.InfoWindowAdapter {

    final FriendMap map;

    FriendMapInfoWindowAdapter(FriendMap map) {
        this.map = map;
    }

    @Override
    public View getInfoWindow(com.google.android.gms.maps.model.Marker marker) {
        View view = map.inflater.inflate(R.layout.style_address_info, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText("Loading...");
        // selectedMarkerId holds the address text. While it is null the window reads Loading...
        // and a geocode request starts; GeocodeResponseHandler then fills the field and reopens
        // the window.
        if (map.selectedMarkerId != null)
            tvTitle.setText(map.selectedMarkerId + "");
        else {
            new StringRequestTask("https://maps.googleapis.com/maps/api/geocode/json?latlng=" + marker.getPosition().latitude + "," + marker.getPosition().longitude + "&key=YOUR_API_KEY", new GeocodeResponseHandler(this, marker)).execute();
        }
        return view;
    }

    @Override
    public View getInfoContents(com.google.android.gms.maps.model.Marker marker) {
        return null;
    }
}
