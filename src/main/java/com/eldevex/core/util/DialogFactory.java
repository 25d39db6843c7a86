package com.eldevex.core.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** Builds the app's message dialogs. */
public class DialogFactory {

	/** A dialog with a title, a message and one button. */
	public static AlertDialog create(String title, String message, String button,
			DialogInterface.OnClickListener onClick, Activity activity) {
		return new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(button, onClick).setCancelable(false).create();
	}
}
