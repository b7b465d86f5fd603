/*
 * Receives the geocode reply for one marker and stores the first result's formatted_address in
 * map.selectedMarkerId.
 */
package com.tortelor.trackfriends;

import org.json.JSONArray;
import org.json.JSONObject;

import com.tortelor.network.JsonCallback;

class GeocodeResponseHandler implements JsonCallback {

    final FriendMapInfoWindowAdapter adapter;
    final com.google.android.gms.maps.model.Marker marker;

    GeocodeResponseHandler(FriendMapInfoWindowAdapter adapter, com.google.android.gms.maps.model.Marker marker) {
        this.adapter = adapter;
        this.marker = marker;
    }

    @Override
    public void onResult(JSONObject json) {
        try {
            JSONArray results = json.getJSONArray("results");
            JSONObject result = results.getJSONObject(0);
            adapter.map.selectedMarkerId = result.get("formatted_address").toString();
            // An info window is drawn once as a static image, so hiding and showing it calls
            // getInfoWindow again, which now shows the stored address.
            if (marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
                marker.showInfoWindow();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An empty results array or a missing field ends up here. This text is not redrawn now
            // and appears the next time the window opens.
            adapter.map.selectedMarkerId = "Not found, please try again";
        }
    }
}
