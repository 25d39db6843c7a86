/*
 * Edits the stored do-not-disturb SMS text. The box is prefilled from DoNotDisturbSmsStore, Enable
 * persists the text with enabled true, and Disable persists an empty text with enabled false. Both
 * buttons close the screen after saving.
 */
package com.eldevex.android.ui.popups;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.eldevex.android.R;
import com.eldevex.android.service.store.DoNotDisturbSmsStore;
import com.eldevex.common.model.DoNotDisturbSMS;

import org.obtebex.android.activity.ObtebexActivity;
import org.obtebex.android.util.text.CharacterLimitTextWatcher;

public class DoNotDisturbSMSActivity extends ObtebexActivity {
	
	/**
	 * The text box is kept in a field so the Enable listener reads its contents at click time.
	 */
	private EditText smsText;
	
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.dnd_sms_popup);
		initialize();
	}
	
	private void initialize(){
		final EditText smsText = (EditText)getView(R.id.dnd_sms_text);
		// The watcher is given a limit of 2 × 135 = 270 characters.
		smsText.addTextChangedListener(new CharacterLimitTextWatcher(smsText, 2 * 135));
		
		final DoNotDisturbSMS dndSms = DoNotDisturbSmsStore.instance().load();
		// load returns null when nothing is stored, and the box then stays empty.
		if(dndSms != null){
			final String savedText = dndSms.getSmsText();
			smsText.setText(savedText);
		}
		
		setSmsText(smsText);
		
		final Button enableButton = (Button)getView(R.id.enable_dnd_sms_button);
		enableButton.setOnClickListener(new EnableRunnable());
		
		final Button disableButton = (Button)getView(R.id.disable_dnd_sms_button);
		disableButton.setOnClickListener(new DisableRunnable());
		
	}
	
	private void setSmsText(final EditText smsText){
		this.smsText = smsText;
	}
	
	private EditText getSmsText(){
		return smsText;
	}
	
	private class EnableRunnable implements View.OnClickListener{
		public void onClick(View v) {
			// A new object is built on each save instead of updating the loaded one, so only the
			// text and the enabled flag are written.
			DoNotDisturbSMS dndSms = new DoNotDisturbSMS();
			dndSms.setSmsText(getSmsText().getText().toString());
			dndSms.setEnabled(true);
			
			DoNotDisturbSmsStore.instance().persist(dndSms);
			DoNotDisturbSMSActivity.this.finish();
		}
	}
	
	private class DisableRunnable implements View.OnClickListener{		
		public void onClick(View v) {
			DoNotDisturbSMS dndSms = new DoNotDisturbSMS();
			// Disabling overwrites the saved message with "", so the next visit opens with an
			// empty box.
			dndSms.setSmsText("");
			dndSms.setEnabled(false);
			
			DoNotDisturbSmsStore.instance().persist(dndSms);
			DoNotDisturbSMSActivity.this.finish();
		}
	}
}
