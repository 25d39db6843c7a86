/*
 * Shows one complaint as read-only. onCreate takes the Complaint passed as the "complaint" intent
 * extra and stores it through setComplaint; initialize then fills the view_complaint layout from
 * it. Text values are appended to the labels' layout text, the note goes into an edit field, and
 * the five category flags become disabled checkboxes. The blocked line is worked out when the
 * screen is built, from BlockedNumberManager, rather than read from the complaint.
 */
package com.eldevex.android.ui.complaint;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevex.android.R;
import com.eldevex.android.service.block.BlockedNumberManager;
import com.eldevex.android.ui.AbstractActivity;
import com.eldevex.common.model.Complaint;

import org.obtebex.android.util.date.DateFormatUtil;

public class ViewComplaintsActivity extends AbstractActivity{
    
	private Complaint complaint;
	
    protected void onCreate( Bundle savedInstance ){
        super.onCreate( savedInstance );
        
    	setContentView( R.layout.view_complaint );
    	
    	// The extra must be a Complaint; if it is absent, the cast yields null and initialize
    	// fails on its first getter call.
    	Complaint complaint = (Complaint)getIntent().getSerializableExtra("complaint");
    	
    	setComplaint(complaint);
    	
    	initialize();
    }
    
    private void initialize(){
    	Complaint complaint = getComplaint();
    	
        String complaintNumber = complaint.getNumber();
        // Defaults to No and becomes Yes only when isNumberBlocked returns true for the
        // complaint's number at the moment the screen is built.
        String isBlocked = "No";
        
        if( BlockedNumberManager.isNumberBlocked(complaintNumber, this)){
            isBlocked = "Yes";
        }
        
        EditText noteField = (EditText)getView( R.id.view_complaint_complaint_note_edit );
        noteField.setText( complaint.getComplaintText() );
        
        TextView nameLabel = (TextView)getView( R.id.view_complaint_name_label );
        // Each label keeps its layout text as a prefix and gets the value appended, so initialize
        // must run only once per freshly inflated layout or the values repeat.
        nameLabel.setText( nameLabel.getText() + complaint.getName() );
        
        TextView numberLabel = (TextView)getView( R.id.view_complaint_phone_label );
        numberLabel.setText( numberLabel.getText() + complaintNumber );
        
        TextView callerIdLabel = (TextView)getView( R.id.view_complaint_incoming_caller_label );
        callerIdLabel.setText( callerIdLabel.getText() + complaint.getCallerIdName() );
        
        TextView timeLabel = (TextView)getView( R.id.view_complaint_date_label );
        timeLabel.setText( timeLabel.getText() +  DateFormatUtil.toHumanShortFormat(complaint.getTime() ) );
        
        TextView blockedLabel = (TextView)getView( R.id.view_complaint_blocked_label );
        blockedLabel.setText( blockedLabel.getText() + isBlocked );
        
        CheckBox abandonedBox = (CheckBox)getView( R.id.view_complaint_check_abandonded );
        abandonedBox.setChecked( complaint.isAbandonded() );
        // Disabling each checkbox keeps the flags display-only, so the user cannot toggle them
        // here.
        abandonedBox.setEnabled(false);
        
        CheckBox abuseBox = (CheckBox)getView( R.id.view_complaint_check_abusive );
        abuseBox.setChecked( complaint.isAbuse() );
        abuseBox.setEnabled(false);
        
        CheckBox debtBox = (CheckBox)getView( R.id.view_complaint_check_debt );
        debtBox.setChecked( complaint.isDebtCollection() );
        debtBox.setEnabled(false);
        
        CheckBox telemarketerBox = (CheckBox)getView( R.id.view_complaint_check_telemarketing );
        telemarketerBox.setChecked( complaint.isTelemarketer() );
        telemarketerBox.setEnabled(false);
        
        CheckBox messageBox = (CheckBox)getView( R.id.view_complaint_check_recorded );
        messageBox.setChecked( complaint.isRecordedMessage() );
        messageBox.setEnabled(false);
    }
    
    
    public void setComplaint(Complaint complaint){
    	this.complaint = complaint;
    }
    
    public Complaint getComplaint(){
    	return this.complaint;
    }
}
