package com.eldevex.core.callerid;

import android.content.Context;

import com.eldevex.core.ui.RichWebView;

/** The rich WebView of a caller-id overlay: transparent, so the overlay's page shows over the call screen. */
public class OverlayRichWebView extends RichWebView {

	public OverlayRichWebView(Context context) {
		super(context);
	}
}
