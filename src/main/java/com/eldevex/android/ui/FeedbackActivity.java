package com.eldevex.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.eldevex.android.R;
import com.eldevex.android.service.store.ApplicationSettingStore;

import org.obtebex.android.util.text.Text;

/**
 * Show the feedback screen and send the entered feedback by email
 */
public class FeedbackActivity extends AbstractActivity {


	/**
	 * Used when the stored settings give no feedback address.
	 */
	private final String DEFAULT_EMAIL = "feedback@vendor.example";

	
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.feedback);

		initialize();
	}
	
	private void initialize() {
		final EditText feedbackEditField = (EditText)getView(R.id.feedback_edit);
		final Button submitButton = (Button)getView(R.id.submit_button);
		submitButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				view.setEnabled(false);
				final String feedbackText = feedbackEditField.getText().toString();
				
				// The settings load and the chooser launch both run on this worker thread, not the
				// UI thread.
				new Thread(new Runnable() {
					public void run() {
						String emailAddress =
							ApplicationSettingStore.instance().load().getMenuFeedbackEmailAddress();
						if (Text.isNull(emailAddress)) emailAddress = DEFAULT_EMAIL;
						// Build a send intent to send the feedback via email
						
						String[] mailto = {emailAddress};
						Intent sendIntent = new Intent(Intent.ACTION_SEND);
						sendIntent.putExtra(Intent.EXTRA_EMAIL, mailto);
						sendIntent.putExtra(Intent.EXTRA_SUBJECT, "App Feedback");
						// The body is the field's text as it stands when submit is tapped.
						sendIntent.putExtra(Intent.EXTRA_TEXT, feedbackText);
						sendIntent.setType("message/rfc822");
						startActivity(Intent.createChooser(sendIntent, "App Feedback"));
						// The screen closes once the chooser is launched, leaving the mail app to
						// finish sending.
						finish();
					}
				}).start();
			}
		});
	}


}
