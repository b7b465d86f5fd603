package com.tortelor.trackfriends;

import android.content.DialogInterface;

/**
 * Calls deleteOtherLogs with the friend's id and the first entry's time, then leaves the map.
 */
class ClearHistoryPositiveListener implements DialogInterface.OnClickListener {

    final ClearHistoryClickListener parent;

    ClearHistoryPositiveListener(ClearHistoryClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.map.logDb.deleteOtherLogs(parent.map.getApplicationContext(), parent.map.user.getUserId(), parent.map.locationLogs.get(0).getDateTime());
        parent.map.onBackPressed();
    }
}
