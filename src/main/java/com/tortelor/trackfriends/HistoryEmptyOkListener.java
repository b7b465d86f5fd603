/*
 * Closes the friend map through onBackPressed when Okay is tapped in the no-history dialog that
 * HistoryLoadHandler builds.
 */
package com.tortelor.trackfriends;

import android.content.DialogInterface;

class HistoryEmptyOkListener implements DialogInterface.OnClickListener {

    final HistoryLoadHandler parent;

    HistoryEmptyOkListener(HistoryLoadHandler parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.map.onBackPressed();
    }
}
