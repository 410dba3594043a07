package com.cyvotia.app762845.util;

import android.app.Activity;
import android.app.AlertDialog;

public final class DialogUtils {

	/**
	 * Shows an alert with the message and one button that dismisses it.
	 */
	public static final void errorDialog(Activity activity, CharSequence message) {
		// The button has no listener of its own and only dismisses. This needs an activity that is
		// still running.
		new AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
	}
}
