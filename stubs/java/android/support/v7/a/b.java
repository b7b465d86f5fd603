/*
 * Stand-in for appcompat's action bar layout parameters, known to the app only by their ProGuard
 * name; they are the framework's.
 */
package android.support.v7.a;

import android.app.ActionBar;

public class b extends ActionBar.LayoutParams {

	public b(int gravity) {
		super(gravity);
	}
}
