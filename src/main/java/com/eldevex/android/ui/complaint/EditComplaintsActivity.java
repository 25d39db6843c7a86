/*
 * Edits a complaint received as the Serializable extra "complaint", which ComplaintsActivity
 * sends. initialize fills the note, number, name and five checkboxes from it and adds the submit
 * listener. On submit, a worker thread broadcasts a progress message and copies the name, note and
 * flags back into the complaint. It then persists the complaint locally and calls
 * ComplaintServices.updateComplaint. The number field is filled but never read back, so the number
 * cannot change here.
 */
package com.eldevex.android.ui.complaint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevex.android.R;
import com.eldevex.android.service.ActivityService;
import com.eldevex.android.service.store.ComplaintStore;
import com.eldevex.android.service.web.complaint.ComplaintServices;
import com.eldevex.android.ui.AbstractActivity;
import com.eldevex.common.model.Complaint;

import org.obtebex.android.AlertDialogs;

public class EditComplaintsActivity extends AbstractActivity {

	/**
	 * nameView and noteView are kept so the submit thread can read the edited text.
	 */
	private EditText nameView;
	private EditText noteView;
	/**
	 * The complaint being edited; initialize reads it, so onCreate must set it first.
	 */
	private Complaint complaint;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		setContentView(R.layout.edit_complaint);

		final Complaint complaint = (Complaint)getIntent().getSerializableExtra("complaint");
		setComplaint(complaint);
		
		initialize();
	}

	private void initialize() {

		final EditText editNoteField = (EditText)getView(R.id.complaint_note_edit);
		editNoteField.addTextChangedListener(new UpdateRemainingChractersTextWatcher());
		// The watcher is added before setText, so filling the note also updates the
		// remaining-character counter as the screen opens.
		editNoteField.setText(getComplaint().getComplaintText());
		setNoteView(editNoteField);
		
		final EditText numberField = (EditText)getView(R.id.edit_complaint_phone_number_complaint_edit);
		numberField.setText(getComplaint().getNumber());

		final EditText nameField = (EditText)getView(R.id.edit_complaint_name);
		nameField.setText(getComplaint().getName());
		setNameView(nameField);
		
		final CheckBox abandondedBox = (CheckBox) getView(R.id.edit_complaint_check_abandonded);
		abandondedBox.setChecked(getComplaint().isAbandonded());
		
		final CheckBox abusiveBox = (CheckBox) getView(R.id.edit_complaint_check_abusive);
		abusiveBox.setChecked(getComplaint().isAbuse());
		
		final CheckBox debtBox = (CheckBox) getView(R.id.edit_complaint_check_debt);
		debtBox.setChecked(getComplaint().isDebtCollection());
		
		// Despite its name, this box mirrors isTelemarketer and is written back with
		// setTelemarketer.
		final CheckBox fraudBox = (CheckBox) getView(R.id.edit_complaint_check_telemarketing);
		fraudBox.setChecked(getComplaint().isTelemarketer());
		
		final CheckBox recordBox = (CheckBox) getView(R.id.edit_complaint_check_recorded);
		recordBox.setChecked(getComplaint().isRecordedMessage());

		final Button button = (Button)getView(R.id.edit_complaint_button);
		button.setOnClickListener(new SubmitComplaintButtonListener());
	}

	private final class SubmitComplaintButtonListener implements View.OnClickListener {
		public void onClick(View view) {
			Thread thread = new Thread(new Runnable() {
				public void run() {
					// The progress message goes out as a "ProgressUpdated" broadcast with a
					// "Progress" extra instead of calling ProgressBarUtil directly.
					final Intent intent = new Intent("ProgressUpdated");
					intent.putExtra("Progress", "Submitting Change...");
					sendBroadcast(intent);
					
					final String name = getNameView().getText().toString();
					final String note = getNoteView().getText().toString();

					final Complaint complaint = getComplaint();
					complaint.setName(name);
					complaint.setComplaintText(note);
					complaint.setAbuse(((CheckBox) getView(R.id.edit_complaint_check_abusive)).isChecked());
					complaint.setAbandonded(((CheckBox) getView(R.id.edit_complaint_check_abandonded)).isChecked());
					complaint.setRecordedMessage(((CheckBox) getView(R.id.edit_complaint_check_recorded)).isChecked());
					complaint.setDebtCollection(((CheckBox) getView(R.id.edit_complaint_check_debt)).isChecked());
					complaint.setTelemarketer(((CheckBox) getView(R.id.edit_complaint_check_telemarketing)).isChecked());
					
					// The edit is stored locally before the server call, so the local store keeps
					// it whatever updateComplaint returns.
					ComplaintStore.instance().persist(complaint);
					
					String message = ComplaintServices.updateComplaint(complaint, EditComplaintsActivity.this);

					// A non-null result from updateComplaint is shown to the user on the current
					// screen, since this one has already closed.
					Activity currentActivity = ActivityService.instance().getCurrentActivity();
					if (message != null && currentActivity != null) {
						AlertDialogs.inform(message, currentActivity);
					}
				}
			});

			thread.start();
			// The screen closes as soon as the thread starts; the worker still reads the complaint
			// and its views afterwards.
			finish();
		}
	}

	private final class UpdateRemainingChractersTextWatcher implements TextWatcher {

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void afterTextChanged(Editable s) {
			int len = s.length();
			final TextView numberIndicator = (TextView)getView(R.id.edit_complaint_complaint_notes_counter);
			// Shows the remaining characters out of 500; for example, an existing 40-character
			// note shows "460".
			numberIndicator.setText("" +(500 - len));
		}
	}

	
	public void setComplaint(Complaint complaint) {
		this.complaint = complaint;
	}

	public Complaint getComplaint() {
		return complaint;
	}

	private void setNoteView(EditText noteView) {
		this.noteView = noteView;
	}

	private EditText getNoteView() {
		return noteView;
	}

	private void setNameView(EditText nameView) {
		this.nameView = nameView;
	}

	private EditText getNameView() {
		return nameView;
	}
}
