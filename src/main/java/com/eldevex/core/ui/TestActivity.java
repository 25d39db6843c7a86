/*
 * Manual test screen that wires the buttons of R.layout.test to a JavaScriptInterface bound to the
 * layout's dummy WebView, so bridge methods can be triggered by a tap instead of from script.
 * onCreate builds the bridge, hands it to EldeVexApplication, then attaches one click handler per
 * button. The handlers read the jsInterface field, so they rely on onCreate having assigned it
 * before any click. Button ids do not always match the call they trigger, so the listeners, not
 * the ids, define each action.
 */
package com.eldevex.core.ui;

import android.app.Activity;
import android.location.Criteria;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.eldevex.android.R;
import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.model.EventRecord;
import com.eldevex.core.util.DeviceInfo;

import java.util.ArrayList;

public class TestActivity extends Activity {
	private final int requestCode = 123;
	private JavaScriptInterface jsInterface;
	private ArrayList<EventRecord> events = new ArrayList<EventRecord>();
	private DeviceInfo helper;

	@Override
	protected void onStart(){
		
		Criteria crit = new Criteria();
		crit.setAccuracy(Criteria.ACCURACY_COARSE);
		crit.setAltitudeRequired(false);
		crit.setBearingRequired(false);
		crit.setCostAllowed(true);
		
		super.onStart();
	}
	
	@Override
	protected void onStop(){
		super.onStop();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// DeviceInfo is built from the application context rather than from the activity itself.
		helper = new DeviceInfo(getApplicationContext());
		setContentView(R.layout.test);
		WebView web = (WebView) findViewById(R.id.dummy_webview);
		// The bridge is bound to the layout's WebView; if the layout has no dummy_webview,
		// findViewById yields null and that null is passed straight through.
		jsInterface = new JavaScriptInterface(this, web);
		((EldeVexApplication)getApplicationContext()).setJsInterface(jsInterface);
		((EldeVexApplication)getApplication()).setJsInterface(jsInterface);

		Button getImsi = (Button) findViewById(R.id.get_IMSI);
		Button getImei = (Button) findViewById(R.id.get_IMEI);
		Button openWebPage = (Button) findViewById(R.id.open_web_page);
		Button getGPSButton = (Button) findViewById(R.id.get_GPS_Button);
		Button sendEmail = (Button) findViewById(R.id.send_email);
		Button sendSMS = (Button) findViewById(R.id.send_SMS);
		Button checkEmailAddress = (Button) findViewById(R.id.check_email_address);
		Button checkLocale = (Button) findViewById(R.id.check_locale);
		
		getImsi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The get_IMSI button sends two license requests with the same host, number, path
				// and device XML; they differ only in the final argument, 1 for the first call and
				// 0 for the second.
				jsInterface.getLicenseData("https://license.example",300000,
						"/operations/rs/v3/provisioning/license/sampleapp_android/getLicense",
						"<device xmlns=\"http://schema.example/model\" externalId=\"EXTERNAL_ID\" enabled=\"true\"><platformType>ANDROID</platformType><platformVersion>4.1.1</platformVersion><model>EVO</model><manufacturer>HTC</manufacturer><carrier>Sprint</carrier><phoneNumber>5550100000</phoneNumber><primaryEmail>tester@mail.example</primaryEmail><appVersion>2.0.18</appVersion><primaryDeviceId>DEVICE_ID</primaryDeviceId></device>",1);
				jsInterface.getLicenseData("https://license.example",300000,
						"/operations/rs/v3/provisioning/license/sampleapp_android/getLicense",
						"<device xmlns=\"http://schema.example/model\" externalId=\"EXTERNAL_ID\" enabled=\"true\"><platformType>ANDROID</platformType><platformVersion>4.1.1</platformVersion><model>EVO</model><manufacturer>HTC</manufacturer><carrier>Sprint</carrier><phoneNumber>5550100000</phoneNumber><primaryEmail>tester@mail.example</primaryEmail><appVersion>2.0.18</appVersion><primaryDeviceId>DEVICE_ID</primaryDeviceId></device>",0);
			}
		});
		
		getImei.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The get_IMEI button runs one fixed INSERT into EventControl through the bridge's
				// SQL call, and each tap runs the same statement again.
				jsInterface.execSQL("INSERT INTO EventControl (Priority, Label, MatchValue, EventCode, ActionCode) " +
        				"VALUES (1, 'BL', '5550100001', 0, 1);", "77");
			}
		});
		
		openWebPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The open_web_page button only signals a data change with an empty argument; it
				// loads no page.
				jsInterface.setDataChanged("");
			}
		});

		getGPSButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		});
		
		sendEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // Sends a fixed test e-mail, then shows the toast as soon as the call returns,
			    // with no check of the outcome.
			    jsInterface.sendEmailMessage("to@email.example", 
			            "test message subject", 
			            "test message body");
			    jsInterface.showToast("test message sent");
			}
		});
		
		sendSMS.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // The send_SMS button only shows a toast; no message call is made.
			    jsInterface.showToast("test message sent");
			}
		});
		
		checkEmailAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jsInterface.getEmailAddressString().equals("");
				// Shows the e-mail address string reported by the bridge as a toast.
				jsInterface.showToast(jsInterface.getEmailAddressString());
			}
		});
		
		checkLocale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the locale string reported by the bridge as a toast.
				jsInterface.showToast(jsInterface.getLocaleString());
			}
		});
	}
}
