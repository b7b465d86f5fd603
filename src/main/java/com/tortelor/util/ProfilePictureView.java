/*
 * An ImageView that loads a user's large profile picture through ImageLoader, showing the user
 * drawable until it arrives.
 */
package com.tortelor.util;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tortelor.images.ImageLoader;
import com.tortelor.trackfriends.R;

/**
 * A Facebook profile picture; the default user picture shows until it has loaded.
 */
public class ProfilePictureView extends ImageView {

	private final ImageLoader imageLoader;

	public ProfilePictureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageLoader = new ImageLoader(context, R.drawable.user);
	}

	public void setProfileId(String profileId) {
		// Fetched as a 120 by 120 bitmap with no callback. The cast requires the view to live in
		// an Activity.
		imageLoader.loadImage("http://graph.facebook.com/" + profileId + "/picture?type=large",
				(Activity) getContext(), this, 120, null);
	}
}
