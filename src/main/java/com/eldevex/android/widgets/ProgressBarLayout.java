/*
 * Shows a single progress line inside this layout, driven by intents that carry the text in a
 * "Progress" extra. The broadcast receiver's registration follows the view's attachment, and a
 * flag stops it from being registered or removed twice. When a broadcast arrives, the listener
 * either shows and focuses the text, or hides it and tells ProgressBarUtil that nothing is
 * visible.
 */
package com.eldevex.android.widgets;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevex.android.R;
import com.eldevex.android.widgets.progressbar.ProgressBarUtil;

import org.obtebex.android.util.IntentListenerBroadcastReceiver;
import org.obtebex.android.util.intent.IntentListener;
import org.obtebex.mobile.util.text.Text;

/**
 * Shows one line of progress text driven by "ProgressUpdated" broadcasts. The receiver is
 * registered at construction and again on each reattach, and removed when the view is detached.
 */
public class ProgressBarLayout extends LinearLayout {

	/**
	 * The TextView inflated from the progress_bar layout, which the listener shows or hides.
	 */
	private TextView progressBar;
	private IntentListenerBroadcastReceiver broadcastReciever;
	/**
	 * True while the receiver is registered with the context, so that attach and detach each act
	 * only once.
	 */
	private boolean receiverRegistered;

	public ProgressBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();

		setGravity(Gravity.BOTTOM);
	}

	private void initialize() {
		// The layout is inflated with no parent and then added to this view. Any layout params on
		// its root are ignored.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.progress_bar, null);

		addView(view);

		setProgressBar((TextView) view.findViewById(R.id.progress_text));

		setBroadcastReciever(new IntentListenerBroadcastReceiver(new ProgressUpdatedIntentListener(), "ProgressUpdated"));

		// Registration happens here or in onAttachedToWindow, and removal in onDetachedFromWindow.
		getContext().registerReceiver(getBroadcastReciever(), new IntentFilter("ProgressUpdated"));
		// Without this flag, the first onAttachedToWindow would register the same receiver a
		// second time.
		receiverRegistered = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		// A view that is detached again after its receiver has already been removed skips the
		// unregister call.
		if (receiverRegistered) {
			getContext().unregisterReceiver(getBroadcastReciever());
			receiverRegistered = false;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// After a detach, the view can be attached again and start receiving progress updates.
		if (!receiverRegistered) {
			getContext().registerReceiver(getBroadcastReciever(), new IntentFilter("ProgressUpdated"));
			receiverRegistered = true;
		}
	}
	
	public void setProgressBar(TextView progressBar) {
		this.progressBar = progressBar;
	}

	public TextView getProgressBar() {
		return progressBar;
	}

	public void setBroadcastReciever(IntentListenerBroadcastReceiver broadcastReciever) {
		this.broadcastReciever = broadcastReciever;
	}

	public IntentListenerBroadcastReceiver getBroadcastReciever() {
		return broadcastReciever;
	}
	
	/*******************************************************************************************************************
	 * CLASS : ProgressUpdatedIntentListener
	 ******************************************************************************************************************/

	private class ProgressUpdatedIntentListener implements IntentListener {

		public void onIntent(Intent intent) {
			String newProgressText = intent.getStringExtra("Progress");
			
			TextView progressBar = getProgressBar();
			
			// Any value that Text.isNull treats as null, including a missing "Progress" extra,
			// ends the progress display.
			if (Text.isNull(newProgressText)){
				progressBar.setFocusable(false);
				progressBar.setVisibility(ProgressBarLayout.GONE);
				
				// Tells the shared ProgressBarUtil instance that no progress is shown, so its
				// state matches the hidden view.
				ProgressBarUtil.instance().setVisible(false);
			} else {
				progressBar.setVisibility(ProgressBarLayout.VISIBLE);
				progressBar.setText(newProgressText);
				// The text view is made focusable before requestFocus, because a view that is not
				// focusable cannot take focus.
				progressBar.setFocusable(true);
				progressBar.requestFocus();
			}
			
		}
	}

}
