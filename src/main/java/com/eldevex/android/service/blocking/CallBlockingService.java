/*
 * Runs in the background, registers a PhoneStateListener in onCreate and removes it in onDestroy,
 * and handles each call-state change by updating shared call state and checking ringing numbers
 * against the static blocked-number list. That list is loaded at class init, reloaded by a thread
 * in onCreate, and replaced by updateBlocks. A blocked ringing call goes to the listener's
 * blockCall when the block setting is 2. blockCall ends it through the telephony binder reached by
 * reflection, or through broadcasts built from a table decoded from a raw resource, then updates
 * counters and logs, and may send an SMS. Other ringing calls start an asynchronous caller ID
 * lookup. The hangUp flag carries a pending hang-up from the ringing pass to the following
 * off-hook pass.
 */
package com.eldevex.android.service.blocking;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.gsm.SmsManager;
import android.util.Log;
import android.view.KeyEvent;

import com.eldevex.android.service.NumbersUtil;
import com.eldevex.android.service.ToastUtil;
import com.eldevex.android.service.block.ActivityManager;
import com.eldevex.android.service.block.BlockedCallLogManager;
import com.eldevex.android.service.block.BlockedNumberManager;
import com.eldevex.android.service.license.LicenseService;
import com.eldevex.android.service.preference.PreferenceService;
import com.eldevex.android.service.store.ApplicationSettingStore;
import com.eldevex.android.service.store.BlockedNumberStore;
import com.eldevex.android.service.store.DoNotDisturbSmsStore;
import com.eldevex.android.service.web.lookup.LookupServices;
import com.eldevex.common.model.BlockedCallLogEntry;
import com.eldevex.common.model.BlockedNumber;
import com.eldevex.common.model.DoNotDisturbSMS;
import com.eldevex.common.model.DoNotDisturbVoicemail;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.TimerTask;
import java.util.Vector;

import org.obtebex.android.util.CallLogs;
import org.obtebex.android.util.DeviceInfo;
import org.obtebex.android.util.contacts.ContactReader;
import org.obtebex.mobile.rt.android.system.DefaultApplication;
import org.obtebex.mobile.rt.system.MobileDevice;
import org.obtebex.mobile.rt.system.MobileNetwork;
import org.obtebex.mobile.util.text.Text;
import org.obtebex.mobile.util.timer.Timers;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service that listens for call states and implements the blocking functionality provided by the framework.
 *
 */
public class CallBlockingService extends Service {
    private static Logger log = LoggerFactory.getLogger(CallBlockingService.class);

    /**
     * Last ten digits of the most recent ringing number. The end-call branch of blockCall reads
     * this rather than its own argument, so the off-hook pass still logs and texts the caller who
     * rang.
     */
    private String incomingNumber;
    /**
     * True from OFFHOOK until IDLE. While it is set, state changes skip the blocking check unless
     * hangUp is pending.
     */
    private boolean callInProgress;
    /**
     * Ringer mode, ring volume and vibrate setting saved by cacheVolumeSettings and written back
     * by unsilenceRinger, so caching must happen before silencing.
     */
    private int ringerMode;
    private int ringerVolume;
    private int vibrateSetting;
    /**
     * Set when a ringing call is being ended. It lets the next off-hook change through the
     * in-progress guard and selects the end-call branch of blockCall.
     */
    private boolean hangUp = false;
    /**
     * Static, so every instance and updateBlocks share one list, which is replaced whole rather
     * than edited.
     */
    private static Vector<BlockedNumber> privacylist = BlockedNumberStore.instance().loadAll();

    /**
     * True between silenceRinger and unsilenceRinger. The listener restores the ringer only when
     * this is set.
     */
    private boolean silenced = false;

    private PhoneStateListener phoneStateListener;

    public void onCreate() {
    	super.onCreate();

    	log.info("Starting MainService");

    	final Context context = getApplicationContext();
    	// Decoded once per onCreate. Keys 0 to 8 are read by the parameterless blockCall, which
    	// the listener captures.
    	Hashtable<Integer, String> lolgen = LOLGenUtil.cacheLolgen(this.getResources());

		// load the blocked number list
    	new Thread(new Runnable() {
    		public void run() {
    			setPrivacylist(BlockedNumberStore.instance().loadAll());
    		}
    	}).start();

        phoneStateListener = new PhoneStateListener() {
        	@Override
        	public void onCallStateChanged(int state, String number) {

        		Log.i("CallBlockingService", "Phone state change - number: " + number + " state: " + state);

        		// Keep only the last 10 digits of the number
        		number = NumbersUtil.getLast10Digits(number);

        		// Shared state is updated before any check. An unknown state returns here, so none
        		// of the blocking or hangUp handling below runs for it.
        		if (state == TelephonyManager.CALL_STATE_RINGING) {
        			setIncomingNumber(number);
        		} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
        			setCallInProgress(true);
        		} else if (state == TelephonyManager.CALL_STATE_IDLE) {
        			setCallInProgress(false);
        		} else {
        			Log.i("CallBlockingService", "Ignoring this phone state: " + state);
        			return;
        		}

        		if (state == TelephonyManager.CALL_STATE_RINGING) {

        			// check that the user has a valid subscription
        			if (LicenseService.instance().isCurrentLicenseValid() == false) {
        				if (isCallerIdCapable()) {
        					if (PreferenceService.isCallerId(getApplicationContext())) {
                    		    ToastUtil.showCidToast("Subscribe to CallGuard for real-time Caller ID", context, 3);
        					}
        				}
        			}
        		}

                try {
                    // Trace: a blocked number rings and blockCall sets hangUp; the phone goes
                    // OFFHOOK, so callInProgress becomes true, but hangUp still admits that pass;
                    // blockCall(OFFHOOK) then ends the call.
                    if(!isCallInProgress() || hangUp) {
                        boolean el = BlockedNumberManager.isNumberBlocked(number, privacylist, context);

                        if(hangUp || (el && state == TelephonyManager.CALL_STATE_RINGING)) {
                            // Only the setting value 2 leads to blockCall; any other value just
                            // logs, restores the ringer and looks up caller ID.
                            if (ApplicationSettingStore.instance().load().getShouldBlockNumber().getSetting() == 2) {
                                log.info("Blocking call from number: " + number);
                                blockCall(state, number);

                                if (isSilenced()) {
                                    unsilenceRinger();
                                }
                            } else {
                                log.info("Call blocking is disabled.");
                                if (isSilenced()) {
                                    unsilenceRinger();
                                }

                                lookupCallerId(number);
                            }
                        } else if (el == false && state == TelephonyManager.CALL_STATE_RINGING) {
                            log.info("Call should not be blocked.");
                            if (isSilenced()) {
                                unsilenceRinger();
                            }

                            lookupCallerId(number);
                        }
                    }

                    // hangUp is cleared after every handled state change other than ringing, and
                    // after failures, so a pending hang-up reaches the following off-hook pass.
                    if (state != TelephonyManager.CALL_STATE_RINGING) {
                        hangUp = false;
                    }
                } catch (Throwable t) {
                    hangUp = false;
                    log.error("Error excuting Phone State Listener", t);
                }
            }

        	// First branch: a ringing, hard-blocked call sets hangUp and starts the hang-up, then
        	// counts it and broadcasts. Second branch: a ringing call in do-not-disturb mode, or
        	// the off-hook pass with hangUp pending, is ended and recorded. If neither matches,
        	// nothing happens. Reflection and sleep exceptions reach the listener's catch, which
        	// clears hangUp.
        	private void blockCall(int state, String number) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, InterruptedException{
                if(state == TelephonyManager.CALL_STATE_RINGING && BlockedNumberManager.isNumberHardBlocked(number, context)) {

                	// on SDK version 9 and above the call is hung up via the headset button
                	int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
                	if (sdkVersion >= 9) {
                		hangUp = true;
                		blockCall();
                	} else {
                		hangUp = true;

                		Object telephonyService = getITelephony();
                		Class<? extends Object> topTelephonyClass = telephonyService.getClass();
                		log.info("Answering call");
                		// Answer the ringing call so that it is ended once off-hook
                		Method endCall = topTelephonyClass.getMethod("answerRingingCall");
                		endCall.invoke(telephonyService);
                	}

                	// increment blocked call count
                	long newCount = PreferenceService.getTotalBlockedCalls(context) + 1;
                	PreferenceService.setTotalBlockedCalls(newCount, context);

                	Intent i = new Intent("BlockedNumber");
                	CallBlockingService.this.sendBroadcast(i);

                } else if ((PreferenceService.isDoNotDisturb(context) && state == TelephonyManager.CALL_STATE_RINGING) ||
                			(hangUp && state == TelephonyManager.CALL_STATE_OFFHOOK)) {

                	Object telephonyService = getITelephony();
                	Class<? extends Object> topTelephonyClass = telephonyService.getClass();
                	// The stored ringing number, not the argument, so both passes refer to the
                	// same caller.
                	String blockedNumber = getIncomingNumber();

                	log.info("Ending call");
                	Method endCall = topTelephonyClass.getMethod("endCall");
                	endCall.invoke(telephonyService);

                	if (hangUp) {
                		ToastUtil.showCallBlockedToast(context);
                	}

                	// Null for a number not in the list, for example a do-not-disturb call from an
                	// unlisted caller, and then no counter is updated.
                	BlockedNumber b = BlockedNumberManager.getBlockedNumberByNumber(blockedNumber);
                	if(b != null) {
                		b.setTimesBlocked(b.getTimesBlocked() + 1);
                		BlockedNumberManager.replaceBlockedNumber(b);
                	}

                	// send sms
                	DoNotDisturbSMS dndSms = DoNotDisturbSmsStore.instance().load();
                	// An SMS goes out only in do-not-disturb mode with stored text, a non-empty
                	// number, and a number that is not blocked or in a blocked group.
                	if (dndSms != null && PreferenceService.isDoNotDisturb(context)) {
                		if (!Text.isNull(blockedNumber)) {

            				String doNotDisturbSmsText = dndSms.getSmsText();

    	    		    	boolean blockGroup = BlockedNumberManager.isNumberBlockedOrGroup(blockedNumber, context);
    	    		    	if (!Text.isNull(doNotDisturbSmsText) && !blockGroup) {
    	    		    		// brief pause before sending
    	    		    		Thread.sleep(500);

    	    		    		// Sent intent
    	    		    		PendingIntent sentIntent = null;
    	    		    		SmsManager smsManager = SmsManager.getDefault();
    	    		    		// The destination is stripped to digits, and no sent or delivery
    	    		    		// intent is passed, so the result is not reported back.
    	    		    		smsManager.sendTextMessage(Text.stripNonNumericCharacters(blockedNumber), null, doNotDisturbSmsText, sentIntent, null);
    	    		    		log.info("Sent SMS with text: " + doNotDisturbSmsText + " to number: " + blockedNumber);
    	    		    	}
                		}

                	}

                	// Add dnd-voicemail or blocked call accordingly
                	if (PreferenceService.isDoNotDisturb(context) && !hangUp) {
                		String smallNumber = Text.stripNonNumericCharacters(blockedNumber);

    	    	    	// Get the contact name
    	            	ContentResolver cr = context.getContentResolver();
    	            	String name = ContactReader.getContactNameByNumber(cr, smallNumber);
    	            	if (name == null) {
    	            		name = "Unknown";
    	            	}

                		DoNotDisturbVoicemail dndVoicemail = new DoNotDisturbVoicemail(smallNumber, name, System.currentTimeMillis());
                		ActivityManager.addActivity(dndVoicemail, context);
                	} else {
                		String smallNumber = Text.stripNonNumericCharacters(blockedNumber);
                		BlockedCallLogEntry blockedCall = new BlockedCallLogEntry(smallNumber, BlockedNumberManager.getNameForNumber(blockedNumber), System.currentTimeMillis());
                		ActivityManager.addActivity(blockedCall, context);
                		BlockedCallLogManager.addEntry(blockedCall, context);
                	}

                	// After 750 ms the call state is read again, and a call still off-hook or
                	// ringing gets the broadcast-based hang-up as a fallback.
                	Thread.sleep(750);
                	TelephonyManager tman = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                	if (tman.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK || tman.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
                		blockCall();
                	}

    	        	hangUp = false;
                }
        	}

        	// Sends ordered broadcasts limited to CALL_PRIVILEGED holders, with actions, extra
        	// names and values taken from table entries 0 to 8. Entries 4 to 8 go through
        	// Integer.parseInt, so a missing or non-numeric entry throws NumberFormatException up
        	// to the listener's catch.
        	private void blockCall() {

        		String headsetPlug = lolgen.get(0);
            	String mediaButton = lolgen.get(1);
            	String mediaButtonKeyEvent = lolgen.get(2);
            	String headsetPlugState = lolgen.get(3);
            	String headsetOn = lolgen.get(4);
            	String keyDown = lolgen.get(5);
            	String keycodeHeadsetHook = lolgen.get(6);
            	String keyUp = lolgen.get(7);
            	String headsetOff = lolgen.get(8);
               	AudioManager aManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            	// Read once so that the before and after broadcasts are both sent or both skipped.
            	boolean audioState = aManager.isBluetoothScoOn();

				if(!audioState) {
					Intent headsetPlugged = new Intent(headsetPlug);
					headsetPlugged.putExtra(headsetPlugState, Integer.parseInt(headsetOn));
					context.sendOrderedBroadcast(headsetPlugged, "android.permission.CALL_PRIVILEGED");
				}

            	// key down
        		Intent downIntent = new Intent(mediaButton);
        		KeyEvent keyDownEvent = new KeyEvent(Integer.parseInt(keyDown), Integer.parseInt(keycodeHeadsetHook));
        		downIntent.putExtra(mediaButtonKeyEvent, keyDownEvent);
        		context.sendOrderedBroadcast(downIntent, "android.permission.CALL_PRIVILEGED");

        		// key up
        		Intent upIntent = new Intent(mediaButton);
        		KeyEvent keyUpEvent = new KeyEvent(Integer.parseInt(keyUp), Integer.parseInt(keycodeHeadsetHook));
        		upIntent.putExtra(mediaButtonKeyEvent, keyUpEvent);
        		context.sendOrderedBroadcast(upIntent, "android.permission.CALL_PRIVILEGED");

        		if(!audioState) {
        			Intent headsetDisplugged = new Intent(headsetPlug);
        			headsetDisplugged.putExtra(headsetPlugState, Integer.parseInt(headsetOff));
        			context.sendOrderedBroadcast(headsetDisplugged, "android.permission.CALL_PRIVILEGED");

               	// Runs only on the path where SCO was off at the start.
               	aManager.setBluetoothScoOn(false);
        		}

        	}

        	// Gets the telephony binder from ServiceManager.getService by reflection and wraps it
        	// with the ITelephony stub's asInterface. Any reflection failure propagates to the
        	// listener.
        	private Object getITelephony() throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        		Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
        		Method getServiceMethod = serviceManagerClass.getMethod("getService", String.class);
        		IBinder binder = (IBinder)getServiceMethod.invoke(null, Context.TELEPHONY_SERVICE);
        		Class<?> telephonyStub = Class.forName("com.android.internal.telephony.ITelephony$Stub");
        		Method serviceInterface = telephonyStub.getMethod("asInterface", new Class[] { IBinder.class });
        		Object telephonyService = serviceInterface.invoke(null, new Object[] { binder });

        		return telephonyService;
        	}
        };

        // Registration comes last, after the listener and its captured context and table are
        // ready.
        TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephony.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * A lookup needs a capable platform, caller ID enabled, the app not disabled and a non-empty
     * number. It shows a searching toast and then runs the lookup on an AsyncTask.
     */
    private void lookupCallerId(String incomingNumber) {
    	Context context = getApplicationContext();
    	boolean platformSupported = isCallerIdCapable();

    	if (platformSupported && PreferenceService.isCallerId(context) && !PreferenceService.isAppDisabled(context)) {
    		if (!Text.isNull(incomingNumber) && incomingNumber.length() > 0) {
				//Perform the look-up in a separate thread.
	    		// Display Toast message for Caller ID
	    		ToastUtil.showCidToast("Searching for Caller ID...", DefaultApplication.getContext(), 2);

	    		CallBlockingService.LookupCallerIdTask task = new CallBlockingService.LookupCallerIdTask(incomingNumber, context);
	    		task.execute();
    		}
    	}
    }

    /**
     * This method cache's the user's current volume settings in memory.
     *
     */
    private void cacheVolumeSettings() {

    	// On an incompatible platform nothing is cached, and the fields keep their previous
    	// values, which start at 0.
    	if (isRingerSilenceCompatible()) {

    		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    		setRingerMode(audio.getRingerMode());
    		setVibrateSetting(audio.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER));
    		setRingerVolume(audio.getStreamVolume(AudioManager.STREAM_RING));
    	}
    }

    /**
     * This method silences the device's ringer.
     *
     */
    private void silenceRinger() {

    	// Sets the flag first, then forces normal mode with vibrate off and ring volume 0.
    	if (isRingerSilenceCompatible()) {

    		setSilenced(true);

    		MobileDevice.instance().getOsVersion();

    		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    		audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
    		audio.setStreamVolume(AudioManager.STREAM_RING, 0, AudioManager.FLAG_ALLOW_RINGER_MODES);
    	}
    }

    /**
     * This method unsilences the device's ringer.
     *
     */
    private void unsilenceRinger() {

    	// Writes back the cached values and clears the flag only on a compatible platform.
    	// Elsewhere the flag stays set.
    	if (isRingerSilenceCompatible()) {

    		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    		audio.setRingerMode(getRingerMode());
    		audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, getVibrateSetting());
    		audio.setStreamVolume(AudioManager.STREAM_RING, getRingerVolume(), AudioManager.FLAG_ALLOW_RINGER_MODES);

    		setSilenced(false);
    	}
    }

    /**
     * This method determines if the current platform is capable of silencing
     * the device's ringer.
     */
    private boolean isRingerSilenceCompatible() {

    	// Only a platform number exactly equal to "2.2.1" reports incompatible.
    	boolean isCompatible = true;

    	String sdkVersion = MobileDevice.instance().getPlatformNumber();
    	if (Text.equals(sdkVersion, "2.2.1")) {
    		isCompatible = false;
    	}

    	return isCompatible;
    }

    /**
     * This method determines if the current device can perform a Caller ID lookup:
     * GSM phones always can, other phones need a WiMax, LTE or Wi-Fi connection.
     */
    private boolean isCallerIdCapable() {

    	// A GSM phone, or one with WiMax or LTE connected, is capable. Otherwise capability
    	// depends on Wi-Fi being active.
    	boolean isCapable = false;

    	int phoneType = DeviceInfo.getPhoneType();
    	if (phoneType == TelephonyManager.PHONE_TYPE_GSM || DeviceInfo.isWimaxConnected() || DeviceInfo.isLTEConnected()) {
    		isCapable = true;
    	} else {
    		isCapable = MobileNetwork.instance().isWiFiActive();
    	}

    	return isCapable;
    }

    private void deleteFromCallLog(final String number) {
    	// The deletion runs 5000 ms later on a timer thread, not at the time of the call.
    	Timers.schedule(new TimerTask() {
    		@Override
    		public void run() {
    			CallLogs.deleteFromCallLog(number, getContentResolver());
    		}
    	}, 5000);
    }

    @Override
    public void onDestroy() {
        // Stops call-state callbacks and nulls the field, so a second call skips this block.
        if (phoneStateListener != null) {
            TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            telephony.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }
        super.onDestroy();
    }

    /**
     * Binding is not supported; the service only runs when started.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void setIncomingNumber(String incomingNumber) {
    	this.incomingNumber = incomingNumber;
    }

    private String getIncomingNumber(){
    	return this.incomingNumber;
    }

    private void setCallInProgress(boolean callInProgress) {
    	this.callInProgress = callInProgress;
    }

    private boolean isCallInProgress() {
    	return callInProgress;
    }

    private void setRingerMode(int ringerMode) {
    	this.ringerMode = ringerMode;
    }

    private int getRingerMode() {
    	return ringerMode;
    }

    private void setRingerVolume(int ringerVolume) {
    	this.ringerVolume = ringerVolume;
    }

    private int getRingerVolume() {
    	return ringerVolume;
    }

    private void setVibrateSetting(int vibrateSetting) {
    	this.vibrateSetting = vibrateSetting;
    }

    private int getVibrateSetting() {
    	return vibrateSetting;
    }

    private void setSilenced(boolean silenced) {
    	this.silenced = silenced;
    }

    private boolean isSilenced() {
    	return silenced;
    }

    /**
     * Reloads synchronously on the caller's thread. Being static, it works without a service
     * instance and affects all later checks.
     */
    public static void updateBlocks() {
    	setPrivacylist(BlockedNumberStore.instance().loadAll());
    }

    private static void setPrivacylist(Vector<BlockedNumber> vec) {
    	privacylist = vec;
    }

    private static Vector<BlockedNumber> getPrivacylist() {
    	return privacylist;
    }

	/**
	 * Raw AsyncTask holding the number and context. The lookup runs in doInBackground, stamped
	 * with the current time, and no result is returned.
	 */
	private class LookupCallerIdTask extends AsyncTask {
		private String incomingNumber;
		private Context context;

		public LookupCallerIdTask(String number, Context ctx) {
			setIncomingNumber(number);
			setContext(ctx);
		}

		@Override
		protected Object doInBackground(Object... params) {
			LookupServices.invokeCallerIdLookup(getIncomingNumber(), System.currentTimeMillis(), getContext());
			return null;
		}

		private void setIncomingNumber(String incomingNumber) {
			this.incomingNumber = incomingNumber;
		}

		private String getIncomingNumber() {
			return incomingNumber;
		}

		private void setContext(Context context) {
			this.context = context;
		}

		private Context getContext() {
			return context;
		}
	}
}
