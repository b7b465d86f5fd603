/*
 * On the UI thread, puts the QR bitmap into its image view and adds that view to device.layout. It
 * then builds the titled dialog around the layout and stores it in device.dialog without showing
 * it.
 */
package com.tortelor.trackfriends;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.widget.ImageView;

class QrDialogRunnable implements Runnable {
    final QrCodeRunnable parent;
    final ImageView imageView;
    final Bitmap bitmap;

    QrDialogRunnable(QrCodeRunnable parent, ImageView imageView, Bitmap bitmap) {
        this.parent=parent;
        this.imageView=imageView;
        this.bitmap=bitmap;
    }

    @Override
    public void run() {
        imageView.setImageBitmap(bitmap);

        // QrCodeRunnable creates both views fresh, so neither one already has a parent here.
        parent.device.layout.addView(imageView);

        AlertDialog.Builder builder = new AlertDialog.Builder(parent.device);
        builder.setTitle("Track This Device");
        builder.setView(parent.device.layout);
        builder.setMessage("Scan below barcode from other device by tapping on \"Add New Device\".");

        builder.setNegativeButton("DONE",
                new QrDialogDoneListener(this));
        parent.device.dialog = builder.create();
    }
}
