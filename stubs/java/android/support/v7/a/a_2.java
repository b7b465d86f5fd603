/*
 * Stand-in for appcompat's action bar, known to the app only by its ProGuard name. Each call hands
 * on to the framework's android.app.ActionBar.
 */
package android.support.v7.a;

import android.app.ActionBar;
import android.view.View;

public class a_2 {

	private final ActionBar actionBar;

	a_2(ActionBar actionBar) {
		this.actionBar = actionBar;
	}

	/** Shows the up arrow. */
	public void a(boolean showHomeAsUp) {
		actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}

	public void a(CharSequence title) {
		actionBar.setTitle(title);
	}

	/** Puts a custom view in the action bar. */
	public void a(View view, b params) {
		actionBar.setCustomView(view, params);
	}

	/** Shows the custom view. */
	public void b(boolean showCustom) {
		actionBar.setDisplayShowCustomEnabled(showCustom);
	}

	/** Shows the action bar. */
	public void b() {
		actionBar.show();
	}
}
