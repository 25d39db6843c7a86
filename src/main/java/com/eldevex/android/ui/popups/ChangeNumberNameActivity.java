/*
 * Renames a BlockedNumber passed as the serializable "number" extra. Save works on a background
 * thread: it sets the name from the text box, persists the number, broadcasts "name change" with
 * the number under "privacylist name", and submits it to the web services.
 */
package com.eldevex.android.ui.popups;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevex.android.R;
import com.eldevex.android.service.store.BlockedNumberStore;
import com.eldevex.android.service.web.WebServices;
import com.eldevex.common.model.BlockedNumber;

import org.obtebex.android.activity.ObtebexActivity;

public class ChangeNumberNameActivity extends ObtebexActivity {
	
	private BlockedNumber number;
		
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.change_number_name);
		
		// This local shadows the field; it is stored through setNumber so the save thread can read
		// it later with getNumber.
		final BlockedNumber number = (BlockedNumber)getIntent().getSerializableExtra("number");
		setNumber(number);
		
		final TextView numberView = (TextView)getView(R.id.change_name_number);
		numberView.setText(getNumber().getNumber());
		
		final Button saveButton = (Button)getView(R.id.change_name_save_button);
		saveButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				new Thread(new Runnable(){
					public void run() {
						final BlockedNumber number = getNumber();
						final EditText numberName = (EditText)getView(R.id.change_name_name);
						number.setName(numberName.getText().toString());
						BlockedNumberStore.instance().persist(number);
						final Intent intent = new Intent("name change");
						intent.putExtra("privacylist name", number);
						sendBroadcast(intent);
						WebServices.submitBlockedCall(number, true, ChangeNumberNameActivity.this);
						
					}
				}).start();
				// finish does not wait for the save thread, so persisting, the broadcast and the
				// web submission finish after the screen closes.
				finish();
			}			
		});
	}

	public void setNumber(BlockedNumber number) {
		this.number = number;
	}

	public BlockedNumber getNumber() {
		return number;
	}
}
