/*
 * Drives the contextual action bar that DeviceItemLongClickListener starts on a long-pressed
 * device row. The bar shows the devices_edit menu. Its remove action deletes the device whose id
 * is in device.selectedDevice, rebuilds the list and ends the mode. However the mode ends,
 * device.actionMode and the gray row highlight are cleared, which lets the next long press start a
 * new bar.
 */
package com.tortelor.trackfriends;

import android.graphics.Color;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

class DeviceActionModeCallback implements ActionMode.Callback {
    final TrackDevice device;

    DeviceActionModeCallback(TrackDevice device) {
        this.device=device;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
        for (int i = 0; i < device.deviceList.getChildCount(); i++)
            device.deviceList.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
        switch (menuItem.getItemId()) {
            case R.id.action_remove:
                device.deviceDb.deleteDevice(device, device.selectedDevice);
                device.populateDeviceList();
                mode.finish();
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.devices_edit, menu);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        device.actionMode = null;
        for (int i = 0; i < device.deviceList.getChildCount(); i++)
            device.deviceList.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);

    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // false tells the framework that the menu was not changed here.
        return false;
    }
}
