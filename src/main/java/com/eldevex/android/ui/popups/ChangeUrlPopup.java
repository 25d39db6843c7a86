/*
 * Lets the user view and replace the stored web-service URL. OK writes the text box contents to
 * PreferenceService and closes, while Cancel closes without writing.
 */
package com.eldevex.android.ui.popups;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.eldevex.android.R;
import com.eldevex.android.service.preference.PreferenceService;

import org.obtebex.android.activity.ObtebexActivity;

public class ChangeUrlPopup extends ObtebexActivity {
	
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.change_url_popup);
		initialize();
	}
	
	private void initialize(){
		EditText serverUrlTextbox = (EditText)getView(R.id.change_url_text);
		// The box is prefilled with the currently stored URL so editing starts from the existing
		// value.
		serverUrlTextbox.setText(PreferenceService.getWebUrl(getApplicationContext()));
		
		Button okButton = (Button)getView(R.id.change_url_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				EditText serverUrlTextbox = (EditText)getView(R.id.change_url_text);
				// The text is saved exactly as typed, with no checks; an emptied box stores an
				// empty string.
				PreferenceService.setWebUrl(serverUrlTextbox.getText().toString(), getApplicationContext());
				finish();
			}
		});
		
		Button cancelButton = (Button)getView(R.id.change_url_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
	}
}
