/*
 * Marks every touch that reaches FriendsFragment's root view as handled, so the touch does not
 * pass to views behind it.
 */
package com.tortelor.trackfriends;

import android.view.MotionEvent;
import android.view.View;

class NoOpTouchListener implements View.OnTouchListener {
    final FriendsFragment fragment;

    NoOpTouchListener(FriendsFragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
