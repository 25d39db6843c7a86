/*
 * Asks the user to confirm blocking the number passed in the BLOCK_NUMBER extra. Yes adds the
 * number to the block list on a background thread and opens ComplaintPromptPopup with the same
 * number, while No just closes.
 */
package com.eldevex.android.ui.popups;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eldevex.android.R;
import com.eldevex.android.service.NumbersUtil;
import com.eldevex.android.service.block.BlockedNumberManager;
import com.eldevex.common.model.BlockedNumber;

import org.obtebex.android.activity.ObtebexActivity;

public class BlockNumberPopup extends ObtebexActivity {

	private String blockNumber;
	
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.block_number_popup);		
		
		final Intent intent = getIntent();
		// The number is normalized by NumbersUtil.getStrippedNumberNoLeading1 before it is stored.
		// With empty extras, blockNumber stays null and the prompt text reads "Block null ...".
		if(!intent.getExtras().isEmpty()){
			final String callLogNumber = intent.getStringExtra("BLOCK_NUMBER");
			setBlockNumber(NumbersUtil.getStrippedNumberNoLeading1(callLogNumber));
		}
		
		initialize();
	}
	
	private void initialize(){
		TextView textView = (TextView)getView(R.id.block_number_popup_text);
		textView.setText("Block " + getBlockNumber() + " and add to your Privacy List?");
		
		Button yesButton = (Button)getView(R.id.block_number_popup_yes);
		yesButton.setOnClickListener(new YesRunnable());
		
		Button noButton = (Button)getView(R.id.block_number_popup_no);
		noButton.setOnClickListener(new NoRunnable());
	}
	
	private void setBlockNumber(final String blockNumber){
		this.blockNumber = blockNumber;
	}
	
	private String getBlockNumber(){
		return blockNumber;
	}
	private class YesRunnable implements View.OnClickListener{
		public void onClick(View v) {
			new Thread(new Runnable() {

				public void run() {
					// The entry gets an empty name, the current time in milliseconds and the
					// source tag "manual".
					final BlockedNumber blockedNumber = new BlockedNumber(getBlockNumber(), "", System.currentTimeMillis());
					BlockedNumberManager.addBlockedNumber(blockedNumber, "manual", BlockNumberPopup.this);
					
				}
			}).start();
			// The complaint prompt opens without waiting for the block thread, and this popup
			// finishes right after, so the add may complete after the screen is gone.
			final String phoneNumber = getBlockNumber();
			final Intent intent = new Intent(BlockNumberPopup.this, ComplaintPromptPopup.class);
			intent.putExtra("BLOCK_NUMBER", phoneNumber);
			startActivity(intent);
			
			BlockNumberPopup.this.finish();
		}
	}
	private class NoRunnable implements View.OnClickListener{
		public void onClick(View v) {
			BlockNumberPopup.this.finish();
		}
	}

}
