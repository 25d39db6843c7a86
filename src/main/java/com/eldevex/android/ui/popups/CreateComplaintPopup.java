/*
 * Collects a complaint type from a spinner and a Yes/No answer about an existing business
 * relationship. OK blocks the number and files a Complaint on a background thread, then closes
 * without waiting; Cancel just closes. Unlike the earlier popups, the BLOCK_NUMBER extra is used
 * as received, without stripping.
 */
package com.eldevex.android.ui.popups;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.eldevex.android.R;
import com.eldevex.android.service.block.BlockedNumberManager;
import com.eldevex.android.service.block.ComplaintManager;
import com.eldevex.common.model.BlockedNumber;
import com.eldevex.common.model.Complaint;

import org.obtebex.android.activity.ObtebexActivity;

public class CreateComplaintPopup extends ObtebexActivity {

	/**
	 * The ids are assigned to radio buttons created in code and compared against
	 * getCheckedRadioButtonId, which returns -1 when none is checked.
	 */
	private static final int YES_ID = 0;
	private static final int NO_ID = 1;
	
	/**
	 * Spinner positions map to complaint flags: 0 sets telemarketer and 1 sets debt collection.
	 */
	private static final String[] SPINNER_CHOICES = {"A Telemarketing Call", "A Debt Collection Call",};
	
	private String blockNumber;
	
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.create_complaint_popup);		
		
		final Intent intent = getIntent();
		if(!intent.getExtras().isEmpty()){
			setBlockNumber(intent.getStringExtra("BLOCK_NUMBER"));
		}
		
		initialize();
	}
	
	private void initialize(){
		
		Spinner complaintTypeSpinner = (Spinner) getView(R.id.create_complaint_popup_spinner);
		ArrayAdapter<CharSequence> complaintAdapter = 
				new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, SPINNER_CHOICES);
		complaintAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		complaintTypeSpinner.setAdapter(complaintAdapter);
		
		RadioGroup radioGroup = (RadioGroup) getView(R.id.create_complaint_radio_group);
		
		// The Yes/No radios are built here rather than in the layout, so their ids come from
		// YES_ID and NO_ID.
		RadioButton yesButton = new RadioButton(this);
		yesButton.setText("Yes");
		yesButton.setId(YES_ID);
		radioGroup.addView(yesButton);
		
		RadioButton noButton = new RadioButton(this);
		noButton.setText("No");
		noButton.setId(NO_ID);
		radioGroup.addView(noButton);

		Button okButton = (Button) getView(R.id.create_complaint_popup_ok);
		okButton.setOnClickListener(new YesRunnable());
		
		Button cancelButton = (Button) getView(R.id.create_complaint_popup_cancel);
		cancelButton.setOnClickListener(new NoRunnable());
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
					
					final BlockedNumber blockedNumber = new BlockedNumber(getBlockNumber(), "", System.currentTimeMillis());
					BlockedNumberManager.addBlockedNumber(blockedNumber, "manual", CreateComplaintPopup.this);
					
					// The text stays empty unless Yes is checked: choosing No and choosing nothing
					// (-1) both leave it as "".
					String existingBusinessRelationship = "";
					
					RadioGroup radioGroup = (RadioGroup) getView(R.id.create_complaint_radio_group);
					int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
					if (checkedRadioButtonId == YES_ID) {
						existingBusinessRelationship = "I have an existing business relationship with the caller";
					}
					
					// The complaint copies the blocked entry's number, its empty name and its
					// creation time, and uses the fixed subject "Complaint".
					final Complaint complaint = new Complaint (blockedNumber.getNumber(),
							blockedNumber.getName(),
							"Complaint",
							existingBusinessRelationship,
							blockedNumber.getTime());
					
					Spinner complaintTypeSpinner = (Spinner) getView(R.id.create_complaint_popup_spinner);
					final int selectedIndex = complaintTypeSpinner.getSelectedItemPosition();
					
					// For example, position 1 sets only debtCollection; any other position sets
					// neither flag.
					if (selectedIndex == 0) {
						complaint.setTelemarketer(true);
					} else if (selectedIndex == 1) {
						complaint.setDebtCollection(true);
					}
					
					complaint.setTransactionStatus(1);
					ComplaintManager.addComplaint(complaint, true, CreateComplaintPopup.this);
				}
			}).start();
			// Finishes at once; blocking and filing continue on the worker thread.
			CreateComplaintPopup.this.finish();
		}
	}
	private class NoRunnable implements View.OnClickListener{
		public void onClick(View v) {
			CreateComplaintPopup.this.finish();
		}
	}
}
