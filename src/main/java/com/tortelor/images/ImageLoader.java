package com.tortelor.images;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tortelor.imageloader.ImageLoadCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows pictures from URLs. A picture already downloaded shows at once, without a callback;
 * otherwise the default drawable shows while it downloads.
 */
public class ImageLoader {

	static final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	private final Context context;
	private final int defaultDrawable;

	public ImageLoader(Context context, int defaultDrawable) {
		this.context = context;
		this.defaultDrawable = defaultDrawable;
	}

	/**
	 * The picture is scaled to size by size pixels; the callback may be null.
	 */
	public void loadImage(String url, Activity activity, ImageView imageView, int size, ImageLoadCallback callback) {
		Bitmap cached;
		synchronized (cache) {
			cached = cache.get(url);
		}
		if (cached != null) {
			imageView.setImageBitmap(cached);
		} else {
			imageView.setImageDrawable(context.getResources().getDrawable(defaultDrawable));
			new Thread(new ImageDownload(url, activity, imageView, size, callback)).start();
		}
	}
}
