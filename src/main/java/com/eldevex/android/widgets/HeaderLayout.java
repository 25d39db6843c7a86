package com.eldevex.android.widgets;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevex.android.R;
import com.eldevex.android.service.preference.PreferenceService;
import com.eldevex.android.widgets.notifications.NotificationBarUtility;

import org.obtebex.android.util.IntentListenerBroadcastReceiver;
import org.obtebex.android.util.intent.IntentListener;

/**
 * The {@code HeaderLayout} class shows the header with the total number of blocked calls
 * and keeps it updated when a number gets blocked.
 *
 */
public class HeaderLayout extends LinearLayout {
	
	private View child;
	private IntentListenerBroadcastReceiver broadcastReciever;
	private boolean receiverRegistered;
	
	/**
	 * The default constructor.  This method must be called from the XML layout.
	 * This class inherits the layout params from it's parent.
	 */
	public HeaderLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		
		// Inflated without a root, then added as the only child.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.header,null);
		setChild(view);
		addView(view);
		
		// Listens for the "BlockedNumber" broadcast, and each one re-reads the total.
		setBroadcastReciever(new IntentListenerBroadcastReceiver(new BlockedNumUpdatedIntentListener(),"BlockedNumber"));
		getContext().registerReceiver(getBroadcastReciever(),new IntentFilter("BlockedNumber"));
		receiverRegistered = true;
		
		// Set up the Blocked Calls Number
		TextView numberView = (TextView)this.getChild().findViewById(R.id.blocked_calls_header_text);
		// Shown as "<count> Blocked Calls", so a count of 7 gives "7 Blocked Calls".
		final long calls = PreferenceService.getTotalBlockedCalls(context);
		numberView.setText(calls + " Blocked Calls");
	}
	
	/**
	 * Called when the instanciated {@code HeaderLayout} is removed from it's parent structure.
	 * Specifically, this method will unregister the broadcast receiver
	 */
	protected void onDetachedFromWindow(){
		// Pairs with the registration in the constructor or in onAttachedToWindow. Without it,
		// the receiver would stay registered after this view is detached.
		if (receiverRegistered) {
			getContext().unregisterReceiver(getBroadcastReciever());
			receiverRegistered = false;
		}
		super.onDetachedFromWindow();
	}
	
	protected void onAttachedToWindow(){
		super.onAttachedToWindow();
		if (!receiverRegistered) {
			getContext().registerReceiver(getBroadcastReciever(),new IntentFilter("BlockedNumber"));
			receiverRegistered = true;
		}
	}
	
	public void setChild(View child){
		this.child = child;
	}
	
	public View getChild(){
		return child;
	}
	
	public void setBroadcastReciever(IntentListenerBroadcastReceiver broadcastReciever){
		this.broadcastReciever = broadcastReciever;
	}
	
	public IntentListenerBroadcastReceiver getBroadcastReciever(){
		return broadcastReciever;
	}
	
	private class BlockedNumUpdatedIntentListener implements IntentListener{

		public void onIntent(Intent intentData){
			// Takes the total from preferences rather than from the intent, so any "BlockedNumber"
			// broadcast refreshes it.
			TextView numberView = (TextView)getChild().findViewById(R.id.blocked_calls_header_text);
			final long calls = PreferenceService.getTotalBlockedCalls(getContext());
			numberView.setText(calls + " Blocked Calls");
			// The notification bar is reloaded on the same broadcast.
			NotificationBarUtility.reloadNotification(getContext());
		}
	}
}
