/*
 * Saves a new device when the naming dialog's button is pressed, then rebuilds TrackDevice's list
 * so the device appears. The Device gets name as its first argument and the trimmed input as its
 * second.
 */
package com.tortelor.trackfriends;

import android.content.DialogInterface;
import android.widget.EditText;

import com.tortelor.model.Device;

class DeviceNameDialogListener implements DialogInterface.OnClickListener {
    final TrackDevice device;
    final EditText input;
    final String name;

    DeviceNameDialogListener(TrackDevice device, EditText input, String name) {
        this.device=device;
        this.input=input;
        this.name=name;
    }

    @Override
    public void onClick(DialogInterface dialog,
                        int which) {
        // Blank input falls back to name for both arguments: "  Tab " gives Device(name, "Tab"),
        // while "   " gives Device(name, name).
        if (input.getText().toString().trim()
                .equals("")) {
            device.deviceDb.insertDevice(device,
                    new Device(name,
                            name));
        } else {

            device.deviceDb
                    .insertDevice(device,
                            new Device(
                                    name,
                                    input.getText()
                                            .toString()
                                            .trim()));
        }
        device.populateDeviceList();
    }
}
