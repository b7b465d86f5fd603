/*
 * Sets the history button label back to Location History when the sliding drawer closes.
 */
package com.tortelor.trackfriends;

import android.widget.SlidingDrawer;

class HistoryDrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {

    final FriendMap map;

    HistoryDrawerCloseListener(FriendMap map) {
        this.map = map;
    }

    @Override
    public void onDrawerClosed() {
        map.historyButton.setText("Location History");
    }
}
