/*
 * Runs after a number is blocked and asks whether to file a complaint. Yes forwards the number to
 * CreateComplaintPopup and closes, and No just closes. Its buttons reuse the
 * block_number_popup_yes and block_number_popup_no ids inside its own layout.
 */
package com.eldevex.android.ui.popups;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.eldevex.android.R;
import com.eldevex.android.service.NumbersUtil;

import org.obtebex.android.activity.ObtebexActivity;

public class ComplaintPromptPopup extends ObtebexActivity {

	private String blockNumber;
	
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.complaint_prompt_popup);		
		
		final Intent intent = getIntent();
		// The incoming number is passed through getStrippedNumberNoLeading1 here, as in
		// BlockNumberPopup; with empty extras it stays null and null is forwarded.
		if(!intent.getExtras().isEmpty()){
			final String callLogNumber = intent.getStringExtra("BLOCK_NUMBER");
			setBlockNumber(NumbersUtil.getStrippedNumberNoLeading1(callLogNumber));
		}
		
		initialize();
	}
	
	private void initialize(){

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
			
			// The prompt finishes after starting the next screen, so going back from the complaint
			// form skips this prompt.
			final String phoneNumber = getBlockNumber();
			final Intent intent = new Intent(ComplaintPromptPopup.this, CreateComplaintPopup.class);
			intent.putExtra("BLOCK_NUMBER", phoneNumber);
			startActivity(intent);
			
			ComplaintPromptPopup.this.finish();
		}
	}
	private class NoRunnable implements View.OnClickListener{
		public void onClick(View v) {
			ComplaintPromptPopup.this.finish();
		}
	}

}
