/*
 * Called by the image loader once a marker's picture has loaded. It posts a PendingUpdateRunner,
 * built from this callback and its marker, to the UI thread.
 */
package com.tortelor.trackfriends;

import com.tortelor.imageloader.ImageLoadCallback;

class PictureLoadedCallback implements ImageLoadCallback {
    final MarkerInfoAdapter parent;
    final com.google.android.gms.maps.model.Marker marker;

    PictureLoadedCallback(MarkerInfoAdapter parent, com.google.android.gms.maps.model.Marker marker) {
        this.parent=parent;
        this.marker=marker;
    }

    @Override
    public void onImageLoaded() {

        parent.activity.runOnUiThread(new PendingUpdateRunner(this));
    }
}
