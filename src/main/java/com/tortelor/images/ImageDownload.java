package com.tortelor.images;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.tortelor.imageloader.ImageLoadCallback;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads one picture off the main thread, keeps it in ImageLoader's cache, then shows it on the
 * main thread. A failed download leaves the default drawable.
 */
class ImageDownload implements Runnable {

	final String url;
	final Activity activity;
	final ImageView imageView;
	final int size;
	final ImageLoadCallback callback;
	Bitmap bitmap;

	ImageDownload(String url, Activity activity, ImageView imageView, int size, ImageLoadCallback callback) {
		this.url = url;
		this.activity = activity;
		this.imageView = imageView;
		this.size = size;
		this.callback = callback;
	}

	@Override
	public void run() {
		if (bitmap == null) {
			try {
				InputStream in = new URL(url).openStream();
				Bitmap decoded = BitmapFactory.decodeStream(in);
				in.close();
				bitmap = Bitmap.createScaledBitmap(decoded, size, size, true);
				synchronized (ImageLoader.cache) {
					ImageLoader.cache.put(url, bitmap);
				}
				// Runs again on the main thread, now with the bitmap.
				activity.runOnUiThread(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			imageView.setImageBitmap(bitmap);
			if (callback != null)
				callback.onImageLoaded();
		}
	}
}
