package com.tortelor.trackfriends;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Shows a toast on cancel, then calls apiClient.disconnect(); apiClient must be non-null here.
 */
class AroundMeCancelListener implements DialogInterface.OnCancelListener {

    final AroundMe activity;

    AroundMeCancelListener(AroundMe activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Toast.makeText(activity, "Finding Location Canceled", Toast.LENGTH_SHORT).show();
        activity.apiClient.disconnect();
    }
}
