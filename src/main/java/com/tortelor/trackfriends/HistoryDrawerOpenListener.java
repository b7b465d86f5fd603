/*
 * Changes the history button label to Hide Location History while the sliding drawer is open.
 */
package com.tortelor.trackfriends;

import android.widget.SlidingDrawer;

class HistoryDrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {

    final FriendMap map;

    HistoryDrawerOpenListener(FriendMap map) {
        this.map = map;
    }

    @Override
    public void onDrawerOpened() {
        map.historyButton.setText("Hide Location History");
    }
}
