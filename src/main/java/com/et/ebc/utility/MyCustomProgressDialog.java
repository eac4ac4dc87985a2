/*
 * Builds the loading spinner: ctor returns an indeterminate, non-cancelable progress dialog with a
 * fixed loading message, which the caller still has to show.
 */
package com.et.ebc.utility;

import android.app.ProgressDialog;
import android.content.Context;

// The spinner shown while a stream loads.
public class MyCustomProgressDialog extends ProgressDialog {

	public MyCustomProgressDialog(Context context) {
		super(context);
	}

	public static ProgressDialog ctor(Context context) {
		MyCustomProgressDialog dialog = new MyCustomProgressDialog(context);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.setMessage("Loading . . .");
		return dialog;
	}
}
