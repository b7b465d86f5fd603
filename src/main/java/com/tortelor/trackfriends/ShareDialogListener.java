/*
 * Connects the "Tell Your Friends" button of the no-friends dialog to shareApp, which opens a
 * plain-text share chooser.
 */
package com.tortelor.trackfriends;

import android.content.DialogInterface;

class ShareDialogListener implements DialogInterface.OnClickListener {
    final FriendsFragment fragment;

    ShareDialogListener(FriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        fragment.shareApp();
    }
}
