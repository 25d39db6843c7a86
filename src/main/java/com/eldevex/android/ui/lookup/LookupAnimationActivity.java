/*
 * Shows a rotating spinner while a lookup runs and waits for a LookupComplete broadcast, received
 * by a receiver registered on the application context in onCreate. On a successful result it opens
 * LookupResultsActivity with the broadcast's Name and Number extras and finishes. On failure it
 * calls informAndFinish. Pressing Back sets ignoreLookupRequest and finishes, so a successful
 * result that still arrives is logged and dropped. Both finish and onDestroy unregister the
 * receiver, and nulling the field after the first call stops the second from unregistering again.
 */
package com.eldevex.android.ui.lookup;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.eldevex.android.R;
import com.eldevex.android.ui.AbstractActivity;

import org.obtebex.android.util.IntentListenerBroadcastReceiver;
import org.obtebex.android.util.intent.IntentListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LookupAnimationActivity extends AbstractActivity {

	private static Logger log = LoggerFactory.getLogger(LookupAnimationActivity.class);

	/**
	 * Non-null only while the receiver is registered.
	 */
	private IntentListenerBroadcastReceiver broadcastReciever;
	private boolean ignoreLookupRequest;
	private Animation animation;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.lookup_animation);

		ImageView spinner = (ImageView) getView(R.id.lookup_spinner_image);
		setAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.rotation));

		spinner.setAnimation(getAnimation());
		getAnimation().start();

		setBroadcastReciever(new IntentListenerBroadcastReceiver(new LookupCompletedIntentListener(), "LookupComplete"));

		// register broadcast receivers here
		this.getApplicationContext().registerReceiver(getBroadcastReciever(), new IntentFilter("LookupComplete"));

		setIgnoreLookupRequest(false);

	}

	@Override
	public void finish() {
		unregisterLookupReceiver();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		unregisterLookupReceiver();
		super.onDestroy();
	}

	private void unregisterLookupReceiver() {
		// The null check plus the reset below makes this safe to reach from both finish and
		// onDestroy for one activity.
		if (getBroadcastReciever() != null) {
			this.getApplicationContext().unregisterReceiver(getBroadcastReciever());
			setBroadcastReciever(null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back is consumed here and marks any pending lookup result to be ignored; other keys go
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.setIgnoreLookupRequest(true);
			finish();
			handled = true;
		}
		else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	public void setAnimation(Animation animation) {
		this.animation = animation;
	}

	public Animation getAnimation() {
		return animation;
	}

	public void setBroadcastReciever(IntentListenerBroadcastReceiver broadcastReciever) {
		this.broadcastReciever = broadcastReciever;
	}

	public IntentListenerBroadcastReceiver getBroadcastReciever() {
		return broadcastReciever;
	}

	void setIgnoreLookupRequest(boolean ignore) {
		this.ignoreLookupRequest = ignore;
	}

	boolean isIgnoreLookupRequest() {
		return ignoreLookupRequest;
	}

	private class LookupCompletedIntentListener implements IntentListener {

		@Override
		public void onIntent(Intent intent) {

			// The spinner's animation duration is set to zero as soon as any result arrives,
			// before the outcome is checked.
			getAnimation().setDuration(0);

			// A broadcast without a Success extra is treated as a failed lookup.
			boolean success = intent.getBooleanExtra("Success", false);
			if (success) {

				if (!isIgnoreLookupRequest()) {
					Intent displayLookupResults = new Intent(LookupAnimationActivity.this, LookupResultsActivity.class);
					displayLookupResults.putExtra("Name", intent.getStringExtra("Name"));
					displayLookupResults.putExtra("Number", intent.getStringExtra("Number"));
					startActivity(displayLookupResults);
					finish();
				}
				else {
					log.info("Back button was hit, ignoring lookup response");
				}
			}
			else {
				informAndFinish("The lookup was unsuccesfull.");
			}
		}
	}
}
