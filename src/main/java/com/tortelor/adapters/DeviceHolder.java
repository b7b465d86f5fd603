/*
 * Holds a device row's name text and icon view so recycled rows skip the view lookups.
 */
package com.tortelor.adapters;

import android.widget.ImageView;
import android.widget.TextView;

class DeviceHolder {
	TextView nameText;
	ImageView iconView;
}
