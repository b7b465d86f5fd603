/*
 * Redraws updater.marker's info window by hiding and showing it, but only when it is already open,
 * so no window appears unasked.
 */
package com.tortelor.trackfriends;

class PendingUpdateRunner implements Runnable {

    final PictureLoadedCallback updater;

    PendingUpdateRunner(PictureLoadedCallback updater) {
        this.updater = updater;
    }

    @Override
    public void run() {
        if(updater.marker.isInfoWindowShown()) {
            updater.marker.hideInfoWindow();
            updater.marker.showInfoWindow();
        }
    }
}
