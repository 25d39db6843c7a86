/*
 * Registration screen that collects an email address and starts account creation. On create it
 * asks the Google login helper for the device accounts; onActivityResult then shows either a
 * spinner of the returned addresses or, when none come back, the free-text email field. Submit
 * validates a typed address, stores an AuthenticationInfo, swaps the button for a processing text
 * and calls the account service with the time zone's hour offset; an "auth failed" broadcast swaps
 * them back. Flurry and analytics tracking run from onStart to onStop and onDestroy.
 */
package com.eldevex.android.ui.registration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.googlelogin.GoogleLoginServiceHelper;
import com.eldevex.android.R;
import com.eldevex.android.service.FlurryEventService;
import com.eldevex.android.service.store.AuthenticationStore;
import com.eldevex.android.service.transaction.TransactionManager;
import com.eldevex.android.service.web.account.AccountServices;
import com.eldevex.common.model.AuthenticationInfo;

import java.util.TimeZone;

import org.obtebex.android.AlertDialogs;
import org.obtebex.android.activity.ObtebexActivity;
import org.obtebex.android.util.DeviceInfo;

public class AuthenticationActivity extends ObtebexActivity
{	
	/**
	 * Static, so it reflects whichever instance ran last: it is set true in onStart and false in
	 * onStop.
	 */
	public static boolean active = false;
	
	GoogleAnalyticsTracker tracker;
	/**
	 * Tags the account request in retrieveGmailAccounts so that onActivityResult can pick out its
	 * reply.
	 */
	private final int REQUEST_CODE = 123;
	private final String CANADA_CODE = "302";

	private EditText emailField;
	private Spinner emailSpinner;

	private TimeZone timeZone;

	private String[] gmailAddresses;
	/**
	 * Chooses which input SubmitListener reads; it stays false until onActivityResult finds at
	 * least one address.
	 */
	private boolean hasGmailAddresses;

	@Override
	protected void onStart()
	{

		super.onStart();
		FlurryEventService.activivate(this);
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.start("UA-XXXXXXXX-X", this);
		this.active = true;
		
	}

	@Override
	protected void onCreate(Bundle savedInstance)
	{
		super.onCreate(savedInstance);
		setContentView(R.layout.authentication_layout);

		addSuccessReceiver();

		initialize();

		retrieveGmailAccounts();
		
		Button eula = (Button) getView(R.id.eula_link);
		eula.setOnClickListener(new EulaButtonListener());
	}

	private void initialize()
	{
		EditText emailAddress = (EditText) getView(R.id.authentication_email_edit);
		setEmailField(emailAddress);

		Button submit = (Button) getView(R.id.authentication_button);
		submit.setOnClickListener(new SubmitListener());

		TimeZone timeZone = DeviceInfo.getTimeZone();
		setTimeZone(timeZone);
		
		
	}

	public String[] retrieveGmailAccounts()
	{
		// The reply arrives later in onActivityResult under REQUEST_CODE, and that method stores
		// the list; the value returned here is only what has been stored so far, which is null
		// before any reply.
		GoogleLoginServiceHelper.getAccount(this, REQUEST_CODE, true /*
																	 * returnAcctIfPresent
																	 */);
		return getGmailAddresses();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == REQUEST_CODE)
		{
			String acctsKey = "accounts";
			// A null intent or missing extras gives a null list, which takes the else branch and
			// hides the spinner, leaving the text field for typed input.
			Bundle b = intent != null ? intent.getExtras() : null;
			String[] list = b != null ? b.getStringArray(acctsKey) : null;
			setGmailAddresses(list);
			Spinner emailSpinner = (Spinner) getView(R.id.authentication_email_spinner);
			// Needs a non-empty list whose first entry is not null; a list like {null} counts as
			// no accounts.
			if (list != null && list.length > 0 && list[0] != null)
			{
				String[] mails = new String[list.length];
				// The index advances inside the assignment, so each entry is copied once into the
				// array the adapter shows.
				for (int index = 0; index < mails.length;)
					mails[index] = list[index++];

				ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,
						android.R.layout.simple_spinner_item, mails);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				emailSpinner.setAdapter(adapter);

				emailSpinner.setOnItemSelectedListener(new EmailSelectListener());

				setEmailSpinner(emailSpinner);

				EditText field = getEmailField();
				// The field is hidden because SubmitListener reads the spinner instead once
				// hasGmailAddresses is true.
				field.setVisibility(View.GONE);
				setHasGmailAddresses(true);
				
			}
			else
			{
				emailSpinner.setVisibility(View.GONE);
				setHasGmailAddresses(false);
			}
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		FlurryEventService.deactivate(this);
		this.active = false;
		
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Sends the queued tracking events before the tracker stops.
		tracker.dispatch();
		tracker.stop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is swallowed, so the user cannot leave this screen with the back key.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			/* You have to return true in order to consume the event! */
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void addSuccessReceiver()
	{
		BroadcastReceiver br = new BroadcastReceiver()
		{

			@Override
			public void onReceive(Context context, Intent intent)
			{
				// Undoes the swap made by SubmitListener, so the user can submit again after a
				// failure.
				getView(R.id.registrationProcessingText).setVisibility(View.GONE);
				getView(R.id.authentication_button).setVisibility(View.VISIBLE);
			}

		};

		// Only broadcasts with the action "auth failed" reach this receiver.
		IntentFilter filter = new IntentFilter("auth failed");
		addBroadcastReceiver(br, filter);
	}

	private class SubmitListener implements View.OnClickListener
	{
		public void onClick(View v)
		{
			Button submit = (Button) getView(R.id.authentication_button);

			String email = null;

			if (hasGmailAddresses())
			{
				Spinner spinner = getEmailSpinner();
				// Whatever address the spinner currently shows is submitted with no further
				// checks.
				email = (String) spinner.getSelectedItem();
			}
			else
			{
				email = getEmailField().getText().toString();

				// basic email validation
				if (email.indexOf('@') == -1 || email.indexOf('.') == -1)
				{
					AlertDialogs.inform("You must enter a valid email address",
							AuthenticationActivity.this);
					return;
				}
				
			}
			FlurryEventService.logEvent("REGISTRATION CLICK");
			tracker.trackEvent("REGISTRATION CLICK", "REGISTRATION CLICK", "REGISTRATION CLICK", 0);

			AuthenticationInfo authenticationInfo = new AuthenticationInfo(email, "");
			authenticationInfo.setRequestId(TransactionManager
					.getTempRequestId(AuthenticationActivity.this));

			// Stored before the service call, carrying the temporary request id from
			// TransactionManager.
			AuthenticationStore.instance().persist(authenticationInfo);

			long offset = getTimeZone().getOffset(System.currentTimeMillis());
			// Integer division truncates toward zero to whole hours: an offset of +5:30
			// (19,800,000 ms) sends 5, and -3:30 sends -3. getOffset includes daylight saving at
			// the current moment.
			long timeZone = offset / DateUtils.HOUR_IN_MILLIS;

			// The button stays hidden and the processing text shown until a result comes back; the
			// receiver from addSuccessReceiver reverses this on failure.
			submit.setVisibility(View.GONE);
			getView(R.id.registrationProcessingText).setVisibility(View.VISIBLE);

			AccountServices.invokeCreateNewAccountService(authenticationInfo, String
					.valueOf(timeZone), AuthenticationActivity.this);

		}

	}

	private class EmailSelectListener implements AdapterView.OnItemSelectedListener
	{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			Spinner spinner = AuthenticationActivity.this.getEmailSpinner();
			String email = (String) spinner.getSelectedItem();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
		}

	}
	
	private class EulaButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Hands the EULA page to whichever app handles ACTION_VIEW for that address.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.callshield.example/EULA"));
			startActivity(intent);

		}
		
	}

	private void setEmailField(EditText email)
	{
		this.emailField = email;
	}

	private EditText getEmailField()
	{
		return this.emailField;
	}

	private void setTimeZone(TimeZone tz)
	{
		this.timeZone = tz;
	}

	private TimeZone getTimeZone()
	{
		return this.timeZone;
	}

	private void setGmailAddresses(String[] addresses)
	{
		this.gmailAddresses = addresses;
	}

	private String[] getGmailAddresses()
	{
		return this.gmailAddresses;
	}

	private void setHasGmailAddresses(boolean has)
	{
		this.hasGmailAddresses = has;
	}

	private boolean hasGmailAddresses()
	{
		return this.hasGmailAddresses;
	}

	private void setEmailSpinner(Spinner spinner)
	{
		this.emailSpinner = spinner;
	}

	/**
	 * Null until onActivityResult finds addresses; SubmitListener reads it only when
	 * hasGmailAddresses is true.
	 */
	private Spinner getEmailSpinner()
	{
		return this.emailSpinner;
	}

}
