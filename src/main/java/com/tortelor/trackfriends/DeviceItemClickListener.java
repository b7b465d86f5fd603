/*
 * Opens FriendMap for a tapped device row with a slide-left transition, passing the entry of
 * device.devices at that position as the "user" extra.
 */
package com.tortelor.trackfriends;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

class DeviceItemClickListener implements AdapterView.OnItemClickListener {
    final TrackDevice device;

    DeviceItemClickListener(TrackDevice device) {
        this.device=device;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The share footer comes after the devices and opens nothing.
        if (position >= device.devices.size())
            return;
        // CLEAR_TOP closes any activities above an existing FriendMap in this task instead of
        // stacking a second copy.
        Intent intent = new Intent(device, FriendMap.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("user", (Serializable) device.devices.get(position));

        device.startActivity(intent);
        device.overridePendingTransition(R.anim.trans_left_in,
                R.anim.trans_left_out);
    }
}
