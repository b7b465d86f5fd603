/*
 * Asks the input method manager to show the soft keyboard for input. Because this is a Runnable,
 * it can be posted to run later, and SHOW_IMPLICIT marks the request as one the user did not make
 * directly.
 */
package com.tortelor.trackfriends;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class ShowKeyboardRunnable implements Runnable {
    final TrackDevice device;
    final EditText input;

    ShowKeyboardRunnable(TrackDevice device, EditText input) {
        this.device=device;
        this.input=input;
    }

    @Override
    public void run() {
        InputMethodManager mgr = (InputMethodManager) device
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(input,
                InputMethodManager.SHOW_IMPLICIT);
    }
}
