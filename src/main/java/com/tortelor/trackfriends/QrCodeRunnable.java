/*
 * Builds the QR code for this device's id and hands it to QrDialogRunnable on the UI thread. Each
 * run replaces device.layout with a fresh full-size vertical LinearLayout and encodes the id from
 * DeviceIdUtils as a 400 by 400 QR bitmap.
 */
package com.tortelor.trackfriends;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tortelor.util.DeviceIdUtils;
import com.tortelor.util.QrCodeEncoder;
import com.google.zxing.BarcodeFormat;

class QrCodeRunnable implements Runnable {
    final TrackDevice device;

    QrCodeRunnable(TrackDevice device) {
        this.device=device;
    }

    @Override
    public void run() {
        try {
            device.layout=new LinearLayout(device);
            device.layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            device.layout.setOrientation(LinearLayout.VERTICAL);
            String deviceId=DeviceIdUtils.getDeviceId(device);
            final ImageView imageView=new ImageView(device);
            final Bitmap bitmap = QrCodeEncoder.encodeAsBitmap(deviceId, BarcodeFormat.QR_CODE, 400, 400);
            device.runOnUiThread(new QrDialogRunnable(this, imageView, bitmap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
