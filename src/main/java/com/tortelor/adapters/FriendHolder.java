/*
 * Holds a friend row's name, picture and next-arrow views for recycled rows.
 */
package com.tortelor.adapters;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortelor.util.ProfilePictureView;

class FriendHolder {
	TextView nameText;
	ProfilePictureView avatarView;
	RelativeLayout nextButton;
}
