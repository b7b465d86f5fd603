/*
 * Stand-in for the TextDrawable library's colour generator, known to the app only by its ProGuard
 * name: colours dark enough for white letters.
 */
package com.a.a.a;

import java.util.Random;

public class a_2 {

	public static final a_2 b = new a_2();

	private static final int[] COLORS = { 0xFFC62828, 0xFF6A1B9A, 0xFF283593, 0xFF00695C,
			0xFF2E7D32, 0xFFEF6C00, 0xFF4E342E, 0xFF37474F };

	private final Random random = new Random();

	/** A colour picked at random. */
	public int a() {
		return COLORS[random.nextInt(COLORS.length)];
	}
}
