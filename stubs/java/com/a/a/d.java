/*
 * Stand-in for the TextDrawable library's builder, known to the app only by its ProGuard name. Its
 * configuration steps keep the one round style.
 */
package com.a.a;

import android.graphics.drawable.Drawable;

public class d {

	public d a() {
		return this;
	}

	public d b() {
		return this;
	}

	public d c() {
		return this;
	}

	public d d() {
		return this;
	}

	/** A round icon with the text on the colour. */
	public Drawable a(String text, int color) {
		return new a_2(text, color);
	}
}
