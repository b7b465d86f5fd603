/*
 * DONE button of the QR dialog; it does nothing itself, and the dialog closes on the press.
 */
package com.tortelor.trackfriends;

import android.content.DialogInterface;

class QrDialogDoneListener implements DialogInterface.OnClickListener {
    final QrDialogRunnable parent;

    QrDialogDoneListener(QrDialogRunnable parent) {
        this.parent=parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
