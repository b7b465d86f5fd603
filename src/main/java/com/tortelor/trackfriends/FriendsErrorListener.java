package com.tortelor.trackfriends;

import android.util.Log;

/**
 * Errors are only logged. Nothing on this path hides the progress bar.
 */
class FriendsErrorListener implements com.b.a.u {
    final FriendsFragment fragment;

    FriendsErrorListener(FriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(com.b.a.aa error) {
        Log.e("response", ">" + error);
    }
}
