/*
 * Stand-in for the TextDrawable library, known to the app only by its ProGuard names: a round icon
 * in one colour with a letter on it.
 */
package com.a.a;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class a_2 extends ShapeDrawable {

	private final String text;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	a_2(String text, int color) {
		super(new OvalShape());
		this.text = text;
		getPaint().setColor(color);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** The icon builder. */
	public static d a() {
		return new d();
	}

	/** No size of its own: the icon fills its view. */
	@Override
	public int getIntrinsicWidth() {
		return -1;
	}

	@Override
	public int getIntrinsicHeight() {
		return -1;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		Rect bounds = getBounds();
		textPaint.setTextSize(bounds.height() / 2f);
		canvas.drawText(text, bounds.centerX(),
				bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
	}
}
