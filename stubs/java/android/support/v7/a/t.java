/*
 * Stand-in for appcompat's alert dialog builder, known to the app only by its ProGuard name. It
 * builds a framework android.app.AlertDialog.
 */
package android.support.v7.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class t {

	private final AlertDialog.Builder builder;

	public t(Context context) {
		builder = new AlertDialog.Builder(context);
	}

	/** Sets the title. */
	public t a(CharSequence title) {
		builder.setTitle(title);
		return this;
	}

	/** Sets the message. */
	public t b(CharSequence message) {
		builder.setMessage(message);
		return this;
	}

	/** Sets the positive button. */
	public t a(int textId, DialogInterface.OnClickListener listener) {
		builder.setPositiveButton(textId, listener);
		return this;
	}

	public t a(CharSequence text, DialogInterface.OnClickListener listener) {
		builder.setPositiveButton(text, listener);
		return this;
	}

	/** Sets the negative button. */
	public t b(int textId, DialogInterface.OnClickListener listener) {
		builder.setNegativeButton(textId, listener);
		return this;
	}

	/** Creates and shows the dialog. */
	public AlertDialog c() {
		return builder.show();
	}
}
