package com.eldevex.core.ui;

import android.app.Dialog;
import android.content.Context;

/** The full-screen splash shown while the page loads; dismissed by the page through the bridge. */
public class SplashDialog extends Dialog {

	public SplashDialog(Context context, int style, int layout) {
		super(context, style);
		setContentView(layout);
		setCancelable(false);
	}
}
