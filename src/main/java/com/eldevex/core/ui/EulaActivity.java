/*
 * Hosts the application's shared WebView as its main screen and decides at creation whether to
 * show a EULA or the stored UI. When the acceptance setting is not "true", it fetches EULA HTML on
 * a background thread and loads it into the WebView. Otherwise it loads uiAssets/index.htm,
 * downloading it again when the stored version code differs from the package's. Seven inner
 * broadcast receivers are registered in onCreate and unregistered in onDestroy; through them,
 * other code can reload the UI, dismiss dialogs, open rich dialogs, rebuild the menu, and drive
 * analytics and billing. Receivers, background threads and lifecycle methods share the dialog
 * fields, and the errorShown and firstRun flags decide which tracking events onPause and onStart
 * send.
 */
package com.eldevex.core.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.Transaction;
import com.eldevex.android.R;
import com.eldevex.common.log.AppLog;
import com.eldevex.common.sdk.org.obtebex.mobile.util.text.StringUtils;
import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.model.EventRecord;
import com.eldevex.core.util.BroadcastManager;
import com.eldevex.core.util.CommandSender;
import com.eldevex.core.util.DialogFactory;
import com.eldevex.core.util.RichContent;
import com.eldevex.core.googleplayv2.BillingManager;
import com.eldevex.core.service.DeviceIds;
import com.eldevex.core.service.settings.AppSettings;

import lib.json.JsonArray;
import lib.json.JsonException;
import lib.json.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every lifecycle method casts getApplicationContext() or getApplication() to EldeVexApplication,
 * so the activity only works inside that application class.
 */
public class EulaActivity extends Activity {
	private FinishMainReceiver finishMainReceiver;
	private FetchUiReceiver fetchUiReceiver;
	private DismissDialogsReceiver dismissDialogsReceiver;
	private RichDialogReceiver richDialogReceiver;
	private MenuItemsReceiver menuItemsReceiver;
	private AnalyticsReceiver analyticsReceiver;
	private GooglePlayReceiver googlePlayReceiver;
	private BillingManager billingManager;
	/**
	 * Compared in onActivityResult to pick out the accounts result; results with any other request
	 * code are ignored.
	 */
	private final int REQUEST_CODE_ACCOUNTS = 123;
	/**
	 * Rebuilt by parseMenuItems and read by onPrepareOptionsMenu each time the menu is prepared.
	 */
	private ArrayList<EventRecord> menuItems = new ArrayList<EventRecord>();
	/**
	 * Each of the three dialog fields holds a dialog while it is showing; DismissDialogsReceiver,
	 * showSplash and the Exit button of showInitError set them back to null after dismissing.
	 */
	ProgressDialog progressDialog = null;
	AlertDialog initErrorDialog = null;
	SplashDialog splashDialog = null;
	/**
	 * Set in onCreate so that whichever of onStart or onNewIntent runs first after creation skips
	 * callBackOnStart and clears the flag; later calls invoke the callback.
	 */
	private boolean resumeCallbackPending = false;
	/**
	 * Set by showInitError; once true, onPause no longer sends its not-accepted tracking event.
	 */
	private boolean errorShown = false;
	/**
	 * True only when onCreate took the not-accepted branch; onStart reads it to send the
	 * analytics-init event once, then clears it.
	 */
	private boolean firstRun = false;

	private final class FinishMainReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Moves the whole task to the background instead of finishing, so the activity and the
			// WebView it holds stay alive.
			EulaActivity.this.moveTaskToBack(true);
		}
	}

	private final class FetchUiReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// An extra of 1 forces loadUi to download the UI again; when the extra is absent it
			// defaults to 0, which loads the stored index.htm if it exists.
			loadUi(intent.getIntExtra("fetchUIUpdateExtra", 0));
		}
	}

	private final class DismissDialogsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Dismisses whichever of the three dialogs are set, clears their fields, then releases
			// any current rich content; runOnUiThread runs each Runnable at once when the
			// broadcast is delivered on the UI thread.
			if(progressDialog != null){
				runOnUiThread(new Runnable() {
					public void run(){
						progressDialog.dismiss();
					}
				});
				progressDialog = null;
			}
			if(initErrorDialog != null){
				runOnUiThread(new Runnable() {
					public void run(){
						initErrorDialog.dismiss();
					}
				});
				initErrorDialog = null;
			}
			if(splashDialog != null){
				runOnUiThread(new Runnable() {
					public void run(){
						splashDialog.dismiss();
					}
				});
				splashDialog = null;
			}
			if(RichContent.getCurrent() != null){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						RichContent.release();
					}
					
				});
			}
		}
	}

	private final class RichDialogReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Dialog dialog = null;
			// The html extra takes priority; url and script are read only when html is empty or
			// absent, and when both are empty no dialog is created.
			if (!StringUtils.isEmpty( intent.getStringExtra("html") )) {
				dialog =  RichContent.createRichDialogHtml(EulaActivity.this, intent.getStringExtra("html") );
				if (dialog != null && EulaActivity.this != null){ 
					dialog.show();
				}else{
					AppLog.error("EulaActivity#RichDialogReceiver", "Null object returned from createRichDialogHtml attempting to create Dialog in RichDialogReceiver. Thought to be caused by null context being used", context);
				}
			} else if (!StringUtils.isEmpty(intent.getStringExtra("url"))) {
				dialog =  RichContent.createRichDialogUrl(EulaActivity.this, intent.getStringExtra("url"), intent.getStringExtra("script") );
				if (dialog != null && EulaActivity.this != null){ 
					dialog.show();
				}else{
					AppLog.error("EulaActivity#RichDialogReceiver", "Null object returned from createRichDialogUrl attempting to create Dialog in RichDialogReceiver. Thought to be caused by null context being used", context);
				}
			}
		}
	}
	
	private final class MenuItemsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			parseMenuItems();
		}
	}

	private final class AnalyticsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Branches on the intent action; each branch reads its own extras and sends them
			// through the default tracker.
			GoogleAnalytics Analytics = GoogleAnalytics.getInstance(getApplicationContext());
			Tracker tracker = Analytics.getDefaultTracker();
			String action = intent.getAction();
	          
			if (StringUtils.isEqual(action, "trackEventIntent")) {
				String categoryName = intent.getStringExtra("categoryName");
				String actionName = intent.getStringExtra("actionName");
				String label = intent.getStringExtra("label");
				// A missing value extra becomes 0 before it is boxed for sendEvent.
				long extra = intent.getLongExtra("value", 0);
				Long value = Long.valueOf(extra);
				
				tracker.sendEvent(categoryName, actionName, label, value);
	        } else if (StringUtils.isEqual(action, "trackPageIntent")) {
	        	String pagePath = intent.getStringExtra("pagePath");
	        	tracker.sendView(pagePath);
	          
			} else if (StringUtils.isEqual(action, "setReferrerIntent")) {
				String referral = intent.getStringExtra("referrerURL");
				tracker.setReferrer(referral);
			} else if (StringUtils.isEqual(action, "setGAPurchaseIntent")) {
				
				String transId = intent.getStringExtra("purchaseIdExtra");
				// Revenue defaults to 0 when the extra is absent; tax and shipping are fixed at 0
				// in the builder below.
				long revenue = intent.getLongExtra("purchaseAmountExtra", 0);
				String affiliation = intent.getStringExtra("orderAffilitationExtra");
				String itemId =  intent.getStringExtra("productSKUExtra");
				String category =  intent.getStringExtra("productCategoryExtra");
				String itemPrice = intent.getStringExtra("productNameExtra");
				
				Transaction transaction =  new Transaction.Builder(transId, revenue)
                .setAffiliation(affiliation)   // affiliation.
                .setTotalTaxInMicros(0)            // tax.
                .setShippingCostInMicros(0)            // shipping.
                .build();                  // Builds the transaction.
				
				// Builds one item with quantity 1 and attaches it to the transaction before the
				// transaction is sent.
				Transaction.Item item = new Transaction.Item.Builder(itemId, itemPrice, Long.valueOf(itemPrice), 1)
                .setProductCategory(category)         // category name.
                .build();
				
				transaction.addItem(item);             // Adds an item to the transaction.
			

				tracker.sendTransaction(transaction);  
			}
			 
		}    
	}
	
	private final class GooglePlayReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// The billing action comes from an extra, not from the intent action, because the
			// receiver is registered under the single ACTION_BILLING filter; the comparisons
			// ignore case.
			String action = intent.getStringExtra("iab_intent_action");
			AppLog.info("EulaActivity.GooglePlayReceiver#onReceive", "Action: " + action, EulaActivity.this);
			if( StringUtils.equalsIgnoreCase(action, BillingManager.ACTION_PURCHASE) ){
				String productSku = intent.getStringExtra("product_sku");
				String payload = intent.getStringExtra("payload");
				// Purchase, restore and refresh go to the BillingManager that is created at the
				// end of onCreate.
				billingManager.purchase(productSku, payload);
			} else if( StringUtils.equalsIgnoreCase(action, BillingManager.ACTION_RESTORE) ){
				billingManager.restorePurchases();
			} else if( StringUtils.equalsIgnoreCase(action, BillingManager.ACTION_REFRESH) ){
				billingManager.refresh();
			} else if( StringUtils.equalsIgnoreCase(action, BillingManager.ACTION_PURCHASE_STATE) ){
				// Purchase-state and error results are passed on to the JS interface callbacks
				// rather than handled here.
				String jsonPurchase = intent.getStringExtra("purchase_json");
				String signature = intent.getStringExtra("signature");
				
				((EldeVexApplication)getApplicationContext()).getJsInterface().purchaseStateChangedCB( jsonPurchase, signature );
				
			} else if( StringUtils.equalsIgnoreCase(action, BillingManager.ACTION_BILLING_ERROR) ){
				((EldeVexApplication)getApplicationContext()).getJsInterface().onInAppBillingErrorCB( intent.getStringExtra("error") );
			}
		}    
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		resumeCallbackPending = true;
		errorShown = false;
		
		// Copies the international string resource into settings on every creation.
		AppSettings.put(getApplicationContext(), "international", getString(R.string.international));
		
		AppLog.info("EulaActivity#onCreate", "EulaActivity Route: " + AppSettings.get("route", getApplicationContext()), this);
		// The WebView belongs to the application's JS interface, not to this layout, so it
		// outlives the activity; it is detached from any previous parent and added to main_layout
		// near the end of onCreate.
		final WebView jsWebView = ((EldeVexApplication)getApplicationContext()).getJsInterface().getParentWebView();
		jsWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		jsWebView.getSettings().setSupportMultipleWindows(true);
		@SuppressWarnings("deprecation")
		WebSettings settings = jsWebView.getSettings();
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// With no-cache mode, pages are not served from the WebView cache; loadUi also clears the
		// cache before a fresh download.
		jsWebView.getSettings().setCacheMode(
					android.webkit.WebSettings.LOAD_NO_CACHE);
		
		jsWebView.setWebViewClient(new RichContent.GuardedWebViewClient(this, "WebView"));
		jsWebView.setWebChromeClient(new WebChromeClient(){
		@Override
		public boolean onConsoleMessage(ConsoleMessage cm) {
			// Routes page console output to logcat at the matching level; returning true marks the
			// message as handled.
			if( cm.messageLevel() == ConsoleMessage.MessageLevel.DEBUG ){
				Log.d("WebView#onConsoleMessage", cm.message() + " -- On line --> " + cm.lineNumber() + " of source ID -->" + cm.sourceId());
			} else if( cm.messageLevel() == ConsoleMessage.MessageLevel.ERROR ){
				Log.e("WebView#onConsoleMessage", cm.message() + " -- On line --> " + cm.lineNumber() + " of source ID -->" + cm.sourceId());
			} else if( cm.messageLevel() == ConsoleMessage.MessageLevel.WARNING ){
				Log.w("WebView#onConsoleMessage", cm.message() + " -- On line --> " + cm.lineNumber() + " of source ID -->" + cm.sourceId());
			} else {
				Log.i("WebView#onConsoleMessage", cm.message() + " -- From line " + cm.lineNumber() + " of " + cm.sourceId());
			}
			
			
			return true;
		}  

		// When script closes a window, the JS interface's dialog WebView is cleared.
		@Override
		public void onCloseWindow(WebView window) {
			((EldeVexApplication)getApplicationContext()).getJsInterface().setDialogWebView(null);
		}


		});
		

		 
		 
	     //If there's a mismatch between stored versionCode and the current versionCode, call fetchui
		int storedVersionCode = Integer.parseInt(AppSettings.getStoredVersion(EulaActivity.this));
		// Stays 0 if the package lookup fails, so unless the stored value is also 0 the check
		// below treats it as a version change.
		int realVerCode = 0; 
		try {
	    	realVerCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;;
		} catch (PackageManager.NameNotFoundException e) {
			AppLog.error("EulaActivity#onCreate", "NameNotFoundException while attemting to get app version code", this);
			e.printStackTrace();
		}
		// Worked example for an accepted user: stored 12 and package 12 give loadUi(0), which uses
		// the stored index.htm; stored 12 and package 13 give loadUi(1), a forced download, and
		// then 13 is stored.
		if(StringUtils.equalsIgnoreCase(AppSettings.getAccepted(EulaActivity.this),"true")){
			firstRun = false;
	    	if(storedVersionCode == realVerCode){
	    		loadUi(0);
	    	} else {
	    		loadUi(1);
	    		AppSettings.setStoredVersion(Integer.toString(realVerCode), EulaActivity.this);
	    	}	    	
	    } else{
	    	
	    	// Before the EULA, the splash is shown only when the searchit boolean resource is
	    	// true.
	    	if(getResources().getBoolean(R.bool.searchit)){
	    		showSplash();
	    	}
	    	firstRun = true;
	    	// The EULA fetch starts only with a non-empty device id; otherwise the not-started
	    	// event is sent and the error dialog is shown at once.
	    	if(!StringUtils.isEmpty(DeviceIds.getDeviceId(this))){
	    		
	    		//Start the backgroundary thread for Eula fetch
		    	new Thread(new Runnable() {		    		
		    		// Network work runs off the UI thread; the WebView is touched only inside the
		    		// runOnUiThread block below.
		    		public void run() {
		    			CommandSender commandSender = CommandSender.getInstance(getApplicationContext());
		    			//track the start of getting a new Eula.
		    			commandSender.addEvent("40|1", null);
		    			commandSender.send(null, null);
		    			final HashMap<String, String> response = DeviceIds.fetchEula(EulaActivity.this);
		    			
		    			//Did we get eula text?
		    			boolean success = false;
		    			// A null response, or a success value other than exactly "true", counts as
		    			// failure.
		    			if(response != null){
		    				success = StringUtils.isEqual("true", response.get("success"));
		    			}
		    			if (success){
		    				// If we did, it's time to show it to the user
		    				runOnUiThread( new Runnable(){
		    					public void run(){	
		    						try{
			        					// Uses the files directory path as the base URL for the
			        					// EULA HTML; if loading or tracking throws, the
			        					// exception's message is sent as the failure event instead
			        					// of propagating.
			        					jsWebView.loadDataWithBaseURL(EulaActivity.this.getFilesDir().getPath(), response.get("eulaText"), "text/html", "utf-8", null );
			        					
			        					CommandSender commandSender = CommandSender.getInstance(getApplicationContext());
			        					//track that we have successfully loaded the new eula.
			        					commandSender.addEvent("41|", null);
			        					commandSender.send(null, null);
		    						}catch(Exception e){
		    							CommandSender commandSender = CommandSender.getInstance(getApplicationContext());
		    							//track the failure to load the new eula.
		    		    				commandSender.addEvent("41|" + e.getMessage(), null);
		    		    				commandSender.send(null, null);      			
		    						}
		    					}
		    				});
		    			} else {
		    				// A reason of devicehid, in any case, selects the no-phone-number
		    				// message; any other reason, or none, gives the network message.
		    				// showInitError switches to the UI thread itself, so calling it from
		    				// here is fine.
		    				if(response != null && response.containsKey("reason")){
		    					if(StringUtils.equalsIgnoreCase(response.get("reason"),"devicehid")){
		    						showInitError(true);
		    					} else {
		    						showInitError(false);
		    					}
		    				} else {
		    					showInitError(false);
		    				}
		    			}
		    			
		    		}
		    	}).start();
		    	
	    	}else{
	    		CommandSender commandSender = CommandSender.getInstance(getApplicationContext());
	        	//track that the eula fetch could not be started
	        	commandSender.addEvent("40|0", null);
	        	commandSender.send(null, null);
	        	showInitError(false);
	    	}
	    	// The current version code is stored even when the fetch fails, so later launches
	    	// compare against it.
	    	AppSettings.setStoredVersion(Integer.toString(realVerCode), EulaActivity.this);
	    }
		
		// Each receiver listens for one or more local action names; onDestroy unregisters all of
		// them.
		BroadcastManager broadcastManager = BroadcastManager.getInstance(this);
		finishMainReceiver = new FinishMainReceiver();
		broadcastManager.register(finishMainReceiver, new IntentFilter("finishMainActivity"));
		
		fetchUiReceiver = new FetchUiReceiver();
		broadcastManager.register(fetchUiReceiver, new IntentFilter("fetchUI"));
		
		dismissDialogsReceiver = new DismissDialogsReceiver();
		broadcastManager.register(dismissDialogsReceiver, new IntentFilter("dismissDialogsIntent"));

		menuItemsReceiver = new MenuItemsReceiver();
		broadcastManager.register(menuItemsReceiver, new IntentFilter("menuItemsIntent"));
		
		richDialogReceiver = new RichDialogReceiver();
		broadcastManager.register(richDialogReceiver, new IntentFilter("SHOW_RICH_DIALOG"));
		
		googlePlayReceiver = new GooglePlayReceiver();
		broadcastManager.register(googlePlayReceiver, new IntentFilter(BillingManager.ACTION_BILLING));
		
		// One receiver instance is registered under four filters, and its onReceive branches on
		// the action.
		analyticsReceiver = new AnalyticsReceiver();
		broadcastManager.register(analyticsReceiver, new IntentFilter("trackEventIntent"));
		broadcastManager.register(analyticsReceiver, new IntentFilter("trackPageIntent"));
		broadcastManager.register(analyticsReceiver, new IntentFilter("setCustomVarIntent"));
		broadcastManager.register(analyticsReceiver, new IntentFilter("setReferrerIntent"));
		
		android.widget.AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		jsWebView.setLayoutParams(lp);
		LinearLayout mainLL = (LinearLayout) findViewById(R.id.main_layout);
		// The shared WebView may still be attached to an earlier activity's layout; addView throws
		// IllegalStateException for a view that already has a parent, so it is removed first.
		ViewGroup vg = (ViewGroup)(jsWebView.getParent());
		if(vg!=null) 
		    vg.removeView(jsWebView);
		
		mainLL.addView(jsWebView);
		
		// onStart, onStop and onDestroy call start, stop and destroy on this manager.
		billingManager = new BillingManager(EulaActivity.this);
	}

	/**
	 * Shows the splash, then either loads the stored uiAssets/index.htm or clears the WebView
	 * cache and downloads the UI on a background thread before loading it. The stored file is used
	 * only when it exists and the type is not 1, so loadUi(0) with no index.htm still downloads.
	 */
	private void loadUi(int fetchUIUpdateType) {
		showSplash();
		WebView jsWebView =((EldeVexApplication)getApplicationContext()).getJsInterface().getParentWebView();
		final File indexFile = new File(EldeVexApplication.getInstance().getFilesDir().getPath() + "/uiAssets/index.htm");
		if ( indexFile.exists() && fetchUIUpdateType != 1 ) {
			CommandSender commandSender = CommandSender.getInstance(getApplicationContext());
			//track that the stored ui is loaded.
			commandSender.addEvent("45|0", null);
			commandSender.send(null, null);
			loadFile(indexFile.getPath());
		}else {
			jsWebView.clearCache(true);
			new Thread(new Runnable() {
				public void run() {
					// When offline, the default error dialog is shown and nothing is loaded; after
					// a download, loadFile checks again and shows the error if the file is still
					// missing.
					if (DeviceIds.isOnline(EulaActivity.this)) {
						DeviceIds.fetchUi(EulaActivity.this);
						EulaActivity.this.runOnUiThread(new Runnable() {

							public void run() {
								loadFile(indexFile.getPath());
							}
						});
					} else {
						EulaActivity.this.showDefaultError();
					}
				}
			}).start();
		}
	}

	private void loadFile(final String route) {
		boolean fileExists = false;
		File file = new File(route);
		fileExists = file.exists();
		if(fileExists){
			WebView jsWebView =	((EldeVexApplication)getApplicationContext()).getJsInterface().getParentWebView();
			jsWebView.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_OVERLAY );
			jsWebView.loadUrl("file://" + route);
		} else {
			showInitError(false);
		}
	}

	/**
	 * new Handler() binds to the calling thread's looper, so this must run on a looper thread;
	 * here it is reached from onCreate and FetchUiReceiver. The posted Runnable replaces any
	 * progress dialog with a new splash dialog.
	 */
	private void showSplash() {
		WebView jsWebView =((EldeVexApplication)getApplicationContext()).getJsInterface().getParentWebView();
		new Handler().post(new Runnable() {
			public void run() {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				splashDialog = new SplashDialog(EulaActivity.this, R.style.SplashScreen, R.layout.activity_splash);
				splashDialog.show();
			}
		});
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		// A non-empty notificationTranID is saved to settings and passed to the JS notification
		// callback.
		String tranID = intent.getStringExtra("notificationTranID");
		if(!StringUtils.isEmpty(tranID)){
			AppSettings.setNotificationId(tranID, EulaActivity.this);
			((EldeVexApplication)getApplicationContext()).getJsInterface().notificationSelectedCB(tranID);
		}
		// Uses the same pending-flag check as onStart, so only the later of the two calls after
		// creation invokes callBackOnStart.
		if (!resumeCallbackPending) {
			((EldeVexApplication)getApplicationContext()).getJsInterface().callBackOnStart();
		} else {
			Log.i("EulaActivity#onStart", "Not calling the onResume callback");
			resumeCallbackPending = false;
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if( requestCode == REQUEST_CODE_ACCOUNTS ) {
			// Null data, null extras or a missing accounts array leave the JS interface unchanged.
			String [] emailAddresses = (data != null && data.getExtras() != null) ? data.getExtras().getStringArray("accounts") : null;
			if( emailAddresses != null ) {
				EldeVexApplication application = ((EldeVexApplication)getApplication());
				application.getJsInterface().setGmailAddresses(emailAddresses);
			} 
		}
	}

	/**
	 * Rebuilds menuItems from the stored JSON: an object whose menuItems array holds entries with
	 * iconPath, captionText and orderId. An empty setting leaves the list empty; a JSON error
	 * stops parsing but keeps the entries read so far.
	 */
	public final void parseMenuItems() {
		menuItems.clear();
		String menueItemsJson = AppSettings.getMenuItems(this);
		if (!StringUtils.isEmpty(menueItemsJson)) {
			try {
				JsonObject menuItemsArray = new JsonObject(menueItemsJson);
				JsonArray menuArray = menuItemsArray.getJsonArray("menuItems");

				for (int i = 0; i < menuArray.length(); i++) {
					JsonObject menuItem = menuArray.getJsonObject(i);
					String iconName = menuItem.getString("iconPath");
					Bitmap iconBitmapTemp = null;
					BitmapDrawable icon = null;
					if (!StringUtils.isEmpty(iconName)) {
						// iconPath is appended directly after uiAssets, so it needs its own
						// leading slash; for example, /icons/a.png resolves to the files directory
						// plus /uiAssets/icons/a.png.
						iconBitmapTemp = BitmapFactory.decodeFile(getFilesDir().getPath() + "/uiAssets" + iconName);
						// the drawable keeps using the bitmap, so it is not recycled here
						if( iconBitmapTemp != null ){
							icon = new BitmapDrawable(getResources(),iconBitmapTemp);
						}
					}
					
					// A missing or undecodable icon gives a record with a null icon.
					EventRecord record = new EventRecord(menuItem.getInt("orderId"), menuItem.getString("captionText"), icon);

					menuItems.add(record);
				}
			} catch (JsonException e) {
				Log.e("MainAcitivy#parseMenus", "Error creating menu items from JSON");
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clears the menu and rebuilds it from menuItems each time it is prepared, so changes from
		// parseMenuItems show on the next opening.
		menu.clear();
		for (EventRecord record : menuItems) {
			// The item id is orderId plus 7 and the sort order is orderId, so orderId 2 gives id 9
			// at position 2; selection is reported by title, not by id.
			MenuItem item = menu.add(Menu.FIRST, (record.getOrderId() + 7),record.getOrderId(), record.getCaption());
			BitmapDrawable menuIcon = record.getIcon();
			if( menuIcon != null ){
				item.setIcon( menuIcon );
			} else{
				
				item.setIcon((Drawable) null);
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		EldeVexApplication application = ((EldeVexApplication)getApplication());
		// The JS side receives only the caption text, so two items with the same caption look the
		// same to it.
		application.getJsInterface().notifyOptionMenuItemSelectedCB(item.getTitle().toString());
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart() {
		// If starting the tracker throws, the error is logged and, on first run only, the failure
		// event is sent; startup continues either way.
		try{
			EasyTracker.getInstance().activityStart(this);
			if(firstRun){
	    		CommandSender commandSender = CommandSender.getInstance(getApplicationContext());
	    		//track the Google Analytics initialization as a success
	    		commandSender.addEvent("39|1", null);
	    		commandSender.send(null, null);
	    	}
		}catch(Exception e){
			AppLog.error("EulaActivity#initializeTrackers", "Error initializing GA!", getApplicationContext());
			e.printStackTrace();
			if(firstRun){
				CommandSender commandSender = CommandSender.getInstance(getApplicationContext());
				//track the Google Analytics initialization as a Failure
				commandSender.addEvent("39|0", null);
				commandSender.send(null, null);
			}
		}
		// Cleared here so the init event is sent only on the first start after a first-run
		// onCreate.
		firstRun = false;
		if (!resumeCallbackPending) {
			((EldeVexApplication)getApplicationContext()).getJsInterface().callBackOnStart();
		} else {
			Log.i("EulaActivity#onStart", "Not calling the onResume callback");
			resumeCallbackPending = false;
		}
		billingManager.start();
		
		super.onStart();
	}

	@Override
	protected void onPause() {
		// Sends the tracking event when the activity pauses while the acceptance setting equals
		// false in any case and no init error dialog has been shown.
		if(StringUtils.equalsIgnoreCase(AppSettings.getAccepted(EulaActivity.this), "false") && !errorShown){
			Log.i("EulaActivity#onBackPressed", "Tracking: 44|1");
			CommandSender commandSender = CommandSender.getInstance(getApplicationContext());
			commandSender.addEvent("44|1", null);
			commandSender.send(null, null);
		}
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		// Mirrors onStart: stops the tracker for this activity and the billing manager.
		EasyTracker.getInstance().activityStop(this);
		billingManager.stop();
		super.onStop();
	}
		
	@Override
	protected void onDestroy() {
		BroadcastManager broadcastManager = BroadcastManager.getInstance(this);
		broadcastManager.unregister(finishMainReceiver);
		broadcastManager.unregister(fetchUiReceiver);
		broadcastManager.unregister(menuItemsReceiver);
		broadcastManager.unregister(dismissDialogsReceiver);
		broadcastManager.unregister(richDialogReceiver);
		broadcastManager.unregister(analyticsReceiver);
		broadcastManager.unregister(googlePlayReceiver);
		WebView jsWebView = ((EldeVexApplication)getApplication()).getJsInterface().getParentWebView();
		LinearLayout mainLL = (LinearLayout) findViewById(R.id.main_layout);
		// Detaches the shared WebView so that a later instance can attach it to its own layout;
		// the application's sync service is stopped as well.
		mainLL.removeView(jsWebView);
		((EldeVexApplication)getApplication()).getSyncService().stop(getApplicationContext());
		
		billingManager.destroy();
		if(RichContent.getCurrent() != null){
			RichContent.release();
		}
		super.onDestroy();
	}
	
	/**
	 * Back presses go to the JS interface, and super is not called, so the back key never finishes
	 * the activity directly.
	 */
	@Override
	public void onBackPressed() {
		((EldeVexApplication)getApplication()).getJsInterface().goBack();
	}	

	/**
	 * Shows the same dialog as showInitError(false), the network message.
	 */
	public final void showDefaultError() {
		showInitError(false);
	}

	/**
	 * Can be called from background threads, because the dialog is built inside runOnUiThread.
	 * errorShown is set before that, so onPause stops its tracking at once; the Exit button
	 * dismisses the dialog and finishes the activity.
	 */
	public final void showInitError(boolean noPhone) {
		errorShown = true;
		String message = "Application can not initialize. Please check your network connection and try again later.";
		if(noPhone){
			message = getString(R.string.no_phone_number_error_message);
		}
		final String messageFinal = message;
		runOnUiThread(new Runnable() {
			public void run() {
				initErrorDialog = DialogFactory.create(
					"Initialization Error",
					messageFinal, 
					"Exit", 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which){
							dialog.dismiss();
							initErrorDialog = null;
							finish();
					}	
				}, EulaActivity.this);
				initErrorDialog.show();
			}
		});
	}
}
