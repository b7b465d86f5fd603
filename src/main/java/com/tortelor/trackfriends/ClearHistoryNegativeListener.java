/*
 * Takes no action on the No button of the clear-history dialog; AlertDialog closes itself after a
 * button click.
 */
package com.tortelor.trackfriends;

import android.content.DialogInterface;

class ClearHistoryNegativeListener implements DialogInterface.OnClickListener {

    final ClearHistoryClickListener parent;

    ClearHistoryNegativeListener(ClearHistoryClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
