/*
 * Shows a looked-up name and number passed as Name and Number extras and offers two actions. One
 * saves them as a new contact with a mobile phone entry through the Contacts.People provider API.
 * The other adds the number to the block list through BlockedNumberManager with the source
 * "manual". onCreate stores the values once in fields, and both button handlers read those fields.
 */
package com.eldevex.android.ui.lookup;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.eldevex.android.R;
import com.eldevex.android.service.block.BlockedNumberManager;
import com.eldevex.android.ui.AbstractActivity;
import com.eldevex.common.model.BlockedNumber;

import org.apache.log4j.Logger;

import org.obtebex.android.AlertDialogs;

public class LookupResultsActivity extends AbstractActivity {

	static final Logger log = Logger.getLogger(LookupResultsActivity.class);

	private String name;
	private String number;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.lookup_results);

		String name = getIntent().getStringExtra("Name");
		String number = getIntent().getStringExtra("Number");

		// The Number extra must be present. A number under 10 characters replaces the name, so
		// "55512" (length 5) is shown with the name "Invalid Number" and would be saved or blocked
		// under that name.
		if (number.length() < 10) {
			name = "Invalid Number";
		}
		setName(name);
		setNumber(number);

		initialize();
	}

	private void initialize() {

		EditText numberView = (EditText) getView(R.id.lookup_results_number);
		numberView.setText(getNumber());

		EditText nameView = (EditText) getView(R.id.lookup_results_name);
		nameView.setText(getName());

		Button addToConcactsButton = (Button) getView(R.id.lookup_results_add_to_contacts_button);

		addToConcactsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// The new person gets only a name and STARRED set to 0. An IllegalStateException
				// is logged and then handled like a null Uri, by showing the failure message.
				ContentValues values = new ContentValues();
				values.put(Contacts.People.NAME, getName());

				values.put(Contacts.People.STARRED, 0);

				Uri newPersonUri = null;

				try {
					newPersonUri = Contacts.People.createPersonInMyContactsGroup(LookupResultsActivity.this.getContentResolver(), values);

				}
				catch (IllegalStateException e) {
					log.error("Error creating new contact: ", e);
				}

				if (newPersonUri == null) {
					AlertDialogs.inform("This contact could not be added to your contacts list.", LookupResultsActivity.this);
					return;
				}
				if (newPersonUri != null) {
					log.info("Contact Created");

					ContentValues mobileValues = new ContentValues();
					// The phone row goes under the new person's phones directory as a mobile
					// number. If this insert fails, the person already created stays without a
					// number and a separate message says so.
					Uri phoneUri = Uri.withAppendedPath(newPersonUri, Contacts.People.Phones.CONTENT_DIRECTORY);
					mobileValues.put(Contacts.People.NUMBER, getNumber());

					mobileValues.put(Contacts.People.Phones.TYPE, Contacts.PhonesColumns.TYPE_MOBILE);

					Uri newPhoneUri = null;
					try {
						newPhoneUri = LookupResultsActivity.this.getContentResolver().insert(phoneUri, mobileValues);
					}
					catch (IllegalStateException e) {
						log.error("Error adding phone number for new contact: ", e);
					}
					if (newPhoneUri == null) {
						AlertDialogs.inform("The contact was added, but its phone number could not be saved.", LookupResultsActivity.this);
						return;
					}
				}

				// Reached only when both the person and the phone inserts returned a Uri.
				AlertDialogs.inform("This contact has been added to your contacts list.", LookupResultsActivity.this);
			}
		});

		Button addToPrivacyListButton = (Button) getView(R.id.lookup_results_add_to_privacy_button);
		addToPrivacyListButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// The blocked entry is stamped with the current time in milliseconds and uses the
				// name shown on screen, including "Invalid Number" for short numbers.
				BlockedNumber number = new BlockedNumber(LookupResultsActivity.this.getNumber(), LookupResultsActivity.this.getName(), System
						.currentTimeMillis());

				BlockedNumberManager.addBlockedNumber(number, "manual", LookupResultsActivity.this);

				AlertDialogs.inform(number.getNumber() + " has been added to your PrivacyList", LookupResultsActivity.this);
			}
		});
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getNumber() {
		return number;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
