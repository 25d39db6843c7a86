/*
 * Collects a new complaint and hands it to ComplaintManager. When launched with the action
 * "FROM_WIDGET_ACTION", onStart focuses the number field and forces the keyboard open. On submit,
 * an outer thread reads the fields and checks the number's length. If the length passes, an inner
 * thread shows progress, builds the complaint with the current time, the checkbox flags and status
 * 1, and calls addComplaint before removing the progress bar. The screen finishes as soon as the
 * inner thread starts.
 */
package com.eldevex.android.ui.complaint;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevex.android.R;
import com.eldevex.android.service.block.ComplaintManager;
import com.eldevex.android.ui.AbstractActivity;
import com.eldevex.android.widgets.progressbar.ProgressBarUtil;
import com.eldevex.common.model.Complaint;

import org.obtebex.android.AlertDialogs;
import org.obtebex.mobile.util.text.Text;

public class CreateComplaintsActivity extends AbstractActivity {

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		setContentView(R.layout.create_complaint);
		initialize();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Compared with Text.equals, so other launches, including those with no action, skip the
		// forced keyboard.
		if (Text.equals(getIntent().getAction(), "FROM_WIDGET_ACTION")) {
			final EditText numberBox = (EditText)getView(R.id.phone_number_complaint_edit);
			numberBox.requestFocus();
			final InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.showSoftInput(numberBox, InputMethodManager.SHOW_FORCED);
		}
	}

	private void initialize() {

		final EditText noteField = (EditText)getView(R.id.complaint_note_edit);
		noteField.addTextChangedListener(new UpdateRemainingChractersTextWatcher());

		final Button button = (Button)getView(R.id.create_complaint_button);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				new Thread(new Runnable() {
					public void run() {
						final String number = ((EditText) getView(R.id.phone_number_complaint_edit))
								.getText().toString();
						final String name = ((EditText) getView(R.id.name_complaint_edit))
								.getText().toString();
						final String note = ((EditText) getView(R.id.complaint_note_edit))
								.getText().toString();

						// Only the length is checked: a 9-character entry shows the alert and
						// keeps the form open, while 10 or more characters go on to submit.
						if (number.length() < 10) {
							AlertDialogs.inform("The phone number must be 10 digits long", CreateComplaintsActivity.this);
						}
						else {
							Thread t = new Thread(new Runnable() {
								public void run() {
									ProgressBarUtil.updateProgressBar("Submitting Complaint...", CreateComplaintsActivity.this);

									final Complaint complaint = new Complaint(number, name, null, note, System.currentTimeMillis());
									complaint.setAbuse(((CheckBox) getView(R.id.create_complaint_check_abusive)).isChecked());
									complaint.setAbandonded(((CheckBox) getView(R.id.create_complaint_check_abandonded)).isChecked());
									complaint.setRecordedMessage(((CheckBox) getView(R.id.create_complaint_check_recorded)).isChecked());
									complaint.setDebtCollection(((CheckBox) getView(R.id.create_complaint_check_debt)).isChecked());
									complaint.setTelemarketer(((CheckBox) getView(R.id.create_complaint_check_telemarketing)).isChecked());
									// Status 1 marks the complaint as editable; ComplaintsActivity
									// offers the edit menu only for that value.
									complaint.setTransactionStatus(1);

									ComplaintManager.addComplaint(complaint, true, CreateComplaintsActivity.this);
									ProgressBarUtil.removeProgressBar(CreateComplaintsActivity.this);
								}
							});

							t.start();
							// Closes the form right after starting the submission, without waiting
							// for it to finish.
							finish();
						}
					}
				}).start();
			}
		}); 
	}

	private final class UpdateRemainingChractersTextWatcher implements TextWatcher {

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void afterTextChanged(Editable s) {
			int len = s.length();
			final TextView numberIndicator = (TextView)getView(R.id.complaint_notes_counter);
			// Shows how many of 500 characters remain; for example, a 120-character note shows
			// "380".
			numberIndicator.setText("" +(500 - len));
		}
	}

}
