/*
 * Stand-in for appcompat's ActionMode: the served appcompat cannot run without its resources. It
 * bridges the framework's action mode to the app's callback.
 */
package android.support.v7.view;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public class ActionMode implements android.view.ActionMode.Callback {

	public interface Callback {
		boolean onCreateActionMode(ActionMode mode, Menu menu);

		boolean onPrepareActionMode(ActionMode mode, Menu menu);

		boolean onActionItemClicked(ActionMode mode, MenuItem item);

		void onDestroyActionMode(ActionMode mode);
	}

	private final Callback callback;
	private android.view.ActionMode mode;

	public ActionMode(Callback callback) {
		this.callback = callback;
	}

	public void finish() {
		mode.finish();
	}

	public MenuInflater getMenuInflater() {
		return mode.getMenuInflater();
	}

	@Override
	public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
		this.mode = mode;
		return callback.onCreateActionMode(this, menu);
	}

	@Override
	public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
		return callback.onPrepareActionMode(this, menu);
	}

	@Override
	public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
		return callback.onActionItemClicked(this, item);
	}

	@Override
	public void onDestroyActionMode(android.view.ActionMode mode) {
		callback.onDestroyActionMode(this);
	}
}
