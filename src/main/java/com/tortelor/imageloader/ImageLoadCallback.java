package com.tortelor.imageloader;

/**
 * Told, on the main thread, that a downloaded picture now shows.
 */
public interface ImageLoadCallback {
	void onImageLoaded();
}
