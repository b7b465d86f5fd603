/*
 * Stand-in for appcompat's activity, known to the app only by its ProGuard name: the served
 * appcompat has no such names and cannot run without its own resources. It hands on to the
 * framework's action bar and action modes.
 */
package android.support.v7.a;

import android.support.v4.app.FragmentActivity;
import android.support.v7.view.ActionMode;

public class u extends FragmentActivity {

	/** The action bar of this activity. */
	public a_2 a() {
		return new a_2(getActionBar());
	}

	/** Starts a contextual action bar; null when the framework started none. */
	public ActionMode startSupportActionMode(ActionMode.Callback callback) {
		ActionMode mode = new ActionMode(callback);
		return startActionMode(mode) == null ? null : mode;
	}
}
