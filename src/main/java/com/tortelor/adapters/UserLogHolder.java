/*
 * Holds a log row's time text and next-arrow layout for recycled rows.
 */
package com.tortelor.adapters;

import android.widget.RelativeLayout;
import android.widget.TextView;

class UserLogHolder {
	TextView nameText;
	RelativeLayout nextButton;
}
