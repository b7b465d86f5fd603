package com.tortelor.trackfriends;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

/**
 * Starts the contextual action bar for removing a device.
 */
class DeviceItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final TrackDevice device;

    DeviceItemLongClickListener(TrackDevice device) {
        this.device=device;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // Start the contextual action bar unless one is already showing or the share footer was
        // pressed
        if (device.actionMode != null || position >= device.deviceRecords.size()) {
            // false leaves the long press unhandled.
            return false;
        } else {
            // The selected id is taken from deviceRecords. DeviceActionModeCallback removes that
            // id.
            device.selectedDevice = device.deviceRecords.get(position).getDeviceId();
            device.actionMode = device.startSupportActionMode(device.actionModeCallback);
            view.setSelected(true);
            // DeviceActionModeCallback resets every row's background when the mode ends.
            view.setBackgroundColor(Color.LTGRAY);
            return true;
        }

    }
}
