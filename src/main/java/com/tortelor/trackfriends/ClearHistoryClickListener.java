/*
 * Asks for confirmation before clearing a friend's location history; Yes goes to
 * ClearHistoryPositiveListener and No goes to ClearHistoryNegativeListener.
 */
package com.tortelor.trackfriends;

import android.view.View;

class ClearHistoryClickListener implements android.view.View.OnClickListener {

    final FriendMap map;

    ClearHistoryClickListener(FriendMap map) {
        this.map = map;
    }

    @Override
    public void onClick(View v) {
        // At least two entries are needed: a null list, or one with 0 or 1 logs, makes the click
        // do nothing.
        if (map.locationLogs != null && map.locationLogs.size() > 1) {
            new android.support.v7.app.AlertDialog.Builder(map)
                    .setTitle("Clear Location History?")
                    .setMessage("Are you sure you want to clear all location history of " + map.user.getUserName() + " ?")
                    .setPositiveButton(android.R.string.yes, new ClearHistoryPositiveListener(this))
                    .setNegativeButton(android.R.string.no, new ClearHistoryNegativeListener(this)).show();
        }
    }
}
