/*
 * Stand-in for Google+ (a service not had here): a plain button that opens the page it is given.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class PlusOneButton extends Button implements View.OnClickListener {

	private String url;

	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void initialize(String url, int activityRequestCode) {
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		if (url != null)
			getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
