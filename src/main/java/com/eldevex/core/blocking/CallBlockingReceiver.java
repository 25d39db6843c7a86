/*
 * Reacts to phone-state broadcasts by asking the application controller whether the caller should
 * be blocked, then silencing the ringer, ending or answering the call, or showing caller
 * information. A ringing state normalises and stores the number, checks it, and on a block caches
 * the ringer and vibrate settings before muting. Off-hook and idle states recheck the stored
 * number to drive the connected and ended display callbacks. answerCall either ends the call
 * through the reflected telephony service or answers it by reflection or synthetic headset-button
 * broadcasts, chosen by SDK level and device model. restoreRingerState puts back what
 * cacheVolumeSettings saved, including on the error path.
 */
package com.eldevex.core.blocking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.eldevex.common.log.AppLog;
import com.eldevex.common.sdk.org.obtebex.base.system.device.DeviceInfo;
import com.eldevex.common.sdk.org.obtebex.base.util.text.StringUtils;
import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.util.AppConstants;
import com.eldevex.core.util.CallDisplayHelper;
import com.eldevex.core.util.CallLogLookup;
import com.eldevex.core.util.ResourceCodes;
import com.eldevex.core.service.database.DatabaseService;
import com.eldevex.core.service.settings.AppSettings;
import com.eldevex.core.service.settings.PrefKeys;

import lib.json.JsonObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;

public class CallBlockingReceiver extends BroadcastReceiver {

	/** Intent actions, extras and key codes loaded from resources
	 *
	 */
	private Hashtable<Integer, String> keyCodes;
	/**
	 * Used only as the log tag and message prefix.
	 */
	private static final String HEADSET_CLASS = "CallBlockingReceiver";
	/**
	 * Set in onReceive when the device model equals "LG-MS910"; that model is silenced and
	 * restored through ringer mode and ring volume instead of muting the ring stream.
	 */
	private boolean isLgDevice = false;

	/**
	 * Normalised caller number for the current broadcast, held as an empty string rather than null
	 * when none is available.
	 */
	private String incomingNumber;
	/**
	 * True when the checked number's action equals CALL_ACTION_ID; endCall also reads it to choose
	 * the press-only key fallback.
	 */
	private boolean sendToVoicemail = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Reloaded on every broadcast because answerCall and sendHeadsetKeys look up intent
		// actions, extra names and key values in it by fixed indices.
		keyCodes = ResourceCodes.loadKeyCodes(context.getResources());
	
		// Read before the state switch; when set, the final block answers or ends the call
		// whatever the block result or the handled flag.
		boolean autoAnswer = AppSettings.isAutoAnswerEnabled(context);
		isLgDevice = StringUtils.equals(DeviceInfo.getInstance().getModel(), "LG-MS910");

		if (intent.getAction().equals("android.intent.action.PHONE_STATE"))
		{
			try {
				// Reset on each phone-state broadcast so a voicemail decision from an earlier ring
				// does not carry into off-hook or idle handling.
				sendToVoicemail = false;

				boolean block = false;
				String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
				// The extra may be absent; setIncomingNumber turns that into an empty string.
				setIncomingNumber(intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
				AppLog.debug(HEADSET_CLASS, HEADSET_CLASS + "**Call State=" + state, context);

				// check number
				HashMap<String,String> lookupResult;
				if (StringUtils.equals(state, TelephonyManager.EXTRA_STATE_RINGING)) {
				    AppSettings.setBlockingState(false, context);
				    // With no number in the intent and contact lookup allowed, the number is
				    // recovered from the call log; otherwise (a number is present, or lookup is
				    // disabled) LOOKUP_PENDING is committed instead.
				    if ((StringUtils.isEmpty(this.incomingNumber) && !AppSettings
							.isContactLookupDisabled(context))) {
						AppLog.debug(HEADSET_CLASS, "Attepting to find number in logs", context);
						setIncomingNumber(CallLogLookup.lookupLoggedNumber(context));
					} else {
						SharedPreferences.Editor editor = AppSettings.getPrefsEditor(context);
						editor.putBoolean(PrefKeys.LOOKUP_PENDING, true);
						editor.commit();
					}
					AppSettings.storeIncomingNumber(this.incomingNumber, context);
					// The result map is read by string keys: shouldBlock, action and, further
					// down, reason; a missing key yields null and counts as no decision.
					lookupResult = ((EldeVexApplication) context.getApplicationContext()).getController()
							.checkNumber(this.incomingNumber, true, context);
					String blockStr = lookupResult.get("shouldBlock");
					String callAction = lookupResult.get("action");
					// An empty or missing shouldBlock leaves block false and skips both silencing
					// and caller display; only a case-insensitive "true" blocks.
					if (!StringUtils.isEmpty(blockStr)) {
						block = StringUtils.equalsIgnoreCase("true", blockStr);
						if (block) {
						    Log.i("CallBlockingReceiver#onReceive","Blocking");
						    // Settings are cached before anything changes so restoreRingerState
						    // can put them back; supportsRingerControl is false only when the OS
						    // version equals "2.2.1".
						    if (supportsRingerControl()) {
						    cacheVolumeSettings(context);
						    AppSettings.setRingerSilenced(true, context);
						    AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
						    am.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
						    // The LG-MS910 path switches to silent mode and zero ring volume;
						    // other devices only mute the ring stream.
						    if (isLgDevice) {
							AppLog.debug("CallBlockingService#silenceRinger()", "Silencing Ringer, Esteem", context);
								am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
								am.setStreamVolume(AudioManager.STREAM_RING, 0, AudioManager.FLAG_ALLOW_RINGER_MODES);
						    } else {
							AppLog.debug("CallBlockingService#silenceRinger()", "Silencing Ringer", context);
							am.setStreamMute(AudioManager.STREAM_RING, true);
						    }
						    }
						} else { //Not blocking. Checking to see if CC is on here. 
						    Log.i("CallBlockingReceiver#onReceive","Not blocking.");
						    	//Query the CCEnabled setting
							JsonObject queryResults = DatabaseService.getInstance().query(
									"SELECT settingValue FROM appSettings WHERE settingName='CCEnabled'", context);
							final String ccEnabled;
							try {
							    // Any failure reading the CCEnabled row lands in the catch and
							    // shows caller info; a value that is present shows it only when it
							    // equals "on" ignoring case.
							    ccEnabled = queryResults.getArray("results").get(0).getString("settingValue");
							    Log.i("CallBlockingReceiver#onReceive","Using CCEnabled: " + ccEnabled);
							    if (ccEnabled.equalsIgnoreCase("on")) {
								Log.i("CallBlockingReceiver#onReceive", "Showing");
								CallDisplayHelper.showCallerInfo(this.incomingNumber, context);
							    }
							} catch (Exception e) {
							    //Something went wrong, CCEnabled is not found. Just launch CC.
							    Log.e("CallBlockingReceiver#onReceive", "No value for CCEnabled found. Using default"); 
							    CallDisplayHelper.showCallerInfo(this.incomingNumber, context);
							}
						}
					}

					// Decided from the action key alone, independently of shouldBlock; e.g. an
					// action equal to the decimal text of CALL_ACTION_ID sets it true.
					if (!StringUtils.isEmpty(callAction)) {
						sendToVoicemail = StringUtils.equalsIgnoreCase("" + AppConstants.CALL_ACTION_ID, callAction);
					}
				}
				else if (StringUtils.equals(state, TelephonyManager.EXTRA_STATE_OFFHOOK)) {
					// check the number stored when the call rang
					lookupResult = ((EldeVexApplication) context.getApplicationContext()).getController()
							.checkNumber(AppSettings.getLastNumber(context), true, context);
					String blockStr = lookupResult.get("shouldBlock");
					// Only an explicit "false" fires the connected callback, so a blocked or
					// undecided number shows nothing.
					if (!StringUtils.isEmpty(blockStr) && StringUtils.equalsIgnoreCase("false", blockStr)) {
						// The check used the stored number, but the callback gets the number from
						// this broadcast's extra.
						CallDisplayHelper.onCallConnected(this.incomingNumber, context);
					}
					// Set whatever the check returned.
					AppSettings.setCallActive(true, context);
				}
				else if (StringUtils.equals(state, TelephonyManager.EXTRA_STATE_IDLE)) {
					// check the number stored when the call rang
					lookupResult = ((EldeVexApplication) context.getApplicationContext()).getController()
							.checkNumber(AppSettings.getLastNumber(context), true, context);
					String blockStr = lookupResult.get("shouldBlock");	
					// Mirrors the off-hook branch: only an explicit "false" fires the ended
					// callback, and the active flag is cleared regardless.
					if (!StringUtils.isEmpty(blockStr) && StringUtils.equalsIgnoreCase("false", blockStr)) {
						CallDisplayHelper.onCallEnded(this.incomingNumber, context);
					}
					AppSettings.setCallActive(false, context);
				}	
				else {
					AppLog.debug("CallBlockingService", "Ignoring this phone state: " + state, context);
					// Returning here skips the answer and end logic below for any state other than
					// ringing, off-hook or idle.
					return;
				}

				// Entered when the call is not yet marked handled, or always with auto-answer;
				// e.g. an off-hook state with autoAnswer true reaches answerCall, which then ends
				// the call.
				if (!AppSettings.isCallHandled(context) || autoAnswer) {
					if ((block && StringUtils.equals(state, TelephonyManager.EXTRA_STATE_RINGING)) || autoAnswer) {
						// reason and action come from whichever branch's lookup ran above.
						String reason = lookupResult.get("reason");
						String action = lookupResult.get("action");
						JavaScriptInterface jsi = ((EldeVexApplication) context.getApplicationContext()).getJsInterface();
						// when the display is suppressed the call always goes to voicemail
						if (!CallDisplayHelper.isDisplaySuppressed(context))
						{
							AppLog.info(HEADSET_CLASS, HEADSET_CLASS + "**Blocking call from " + this.incomingNumber, 
									context);
							// Passes the controller's voicemail choice; a ringing block whose
							// action is not voicemail is therefore answered rather than ended.
							answerCall(state, autoAnswer, sendToVoicemail, context);
							// Auto-answer skips the blocked-occurrence callback and instead
							// restores the ringer when the stored setting asks for it.
							if (!autoAnswer) {
								if (jsi != null) jsi.callBackNewOccurenceBlocked("call", this.incomingNumber, reason, action);
							}
							else if (AppSettings.shouldRestoreRinger(context)) {
								restoreRingerState(context);
							}
						}
						else {
							answerCall(state, autoAnswer, true, context);
							if (jsi != null) jsi.callBackNewOccurenceBlocked("call", this.incomingNumber, reason, action);
						}
					}
					else if (!block && StringUtils.equals(state, TelephonyManager.EXTRA_STATE_RINGING)) {
						AppLog.debug(HEADSET_CLASS, HEADSET_CLASS + "**Call should not be blocked.", context);
					}
				}
			}
			catch (Throwable e) {
				// Any failure, including answerCall's IllegalStateException when endCall fails,
				// clears the answering flag unless the call is handled and restores the ringer if
				// required, so a failed block does not leave the ringer muted.
				if (!AppSettings.isCallHandled(context)) {
					AppSettings.setAnswering(false, context);
				}
				
				if (AppSettings.shouldRestoreRinger(context)) {
					restoreRingerState(context);
				}
				
				AppLog.error(HEADSET_CLASS, HEADSET_CLASS + "**Error processing number", context);
				e.printStackTrace();
			}
		}
		else {
		    Log.e("CallBlockingReceiver","CallBlockingReceiver **unexpected intent.action=" + intent.getAction());
		    // An intent that is not a phone-state change only sets the blocking state to true.
		    AppSettings.setBlockingState(true, context);
		}

	}

	/**
	 * Saves the ringer vibrate setting and, for the LG-MS910, the ringer mode and ring volume,
	 * committing each write; restoreRingerState later applies the saved vibrate, mode and volume
	 * values from AppSettings.
	 */
	private void cacheVolumeSettings(Context context) {
		if (supportsRingerControl()) {
			AppLog.debug("CallBlockingService#cacheVolumeSettings()", "Saving existing volume settings", context);
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			int vibrateSetting = am.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
			SharedPreferences.Editor editor = AppSettings.getPrefsEditor(context);
			editor.putInt(PrefKeys.SAVED_VIBRATE_SETTING, vibrateSetting);
			editor.commit();
			if (isLgDevice) {
				int ringerMode = am.getRingerMode();
				SharedPreferences.Editor ringerEditor = AppSettings.getPrefsEditor(context);
				ringerEditor.putInt(PrefKeys.SAVED_RINGER_MODE, ringerMode);
				ringerEditor.commit();
				int ringVolume = am.getStreamVolume(AudioManager.STREAM_RING);
				SharedPreferences.Editor volumeEditor = AppSettings.getPrefsEditor(context);
				volumeEditor.putInt(PrefKeys.SAVED_RINGER_VOLUME, ringVolume);
				volumeEditor.commit();
			}
		}
	}

	/**
	 * Ends the call when auto-answering an off-hook call or when a ringing call goes to voicemail,
	 * otherwise answers it: by reflection below Gingerbread, by headset key events up to ICS MR1
	 * except on the listed models, else by a down/up button broadcast. Example: SDK 15 on model
	 * XT897 is excluded from the second branch and takes the last one.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void answerCall(String state, boolean autoAnswer, boolean useVoicemail, Context context)
	    throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, InterruptedException {

		if ((autoAnswer && StringUtils.equals(state, TelephonyManager.EXTRA_STATE_OFFHOOK)) ||
				(StringUtils.equals(state, TelephonyManager.EXTRA_STATE_RINGING) && useVoicemail)) {
			// endCall returns false only when it caught an exception; rethrowing lets onReceive's
			// catch clear the answering flag and restore the ringer.
			if (!endCall(context)) {
				throw new IllegalStateException("Call could not be ended");
			}

			// Restores the ringer settings changed while the call rang.
			if (useVoicemail) {
				restoreRingerState(context);
			}
		} else {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
				AppLog.debug(HEADSET_CLASS, HEADSET_CLASS + "**Answering call original", context);
				// Each answer branch sets the answering flag before its attempt; endCall clears
				// it.
				AppSettings.setAnswering(true, context);
				Object telephonyService = getTelephonyService();

				Class[] emptyParamTypes = new Class[0];
				Object[] emptyParams = new Object[0];
				
				Class c = telephonyService.getClass();
				// answerRingingCall takes no arguments and is looked up on the runtime class of
				// the reflected service.
				Method m = c.getMethod("answerRingingCall", emptyParamTypes);
				m.invoke(telephonyService, emptyParams);
			}
			else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 &&
					!(StringUtils.equalsIgnoreCase(Build.MODEL, "XT897") ||
					StringUtils.equalsIgnoreCase(Build.MODEL, "LG-E970") ||
					StringUtils.equalsIgnoreCase(Build.MODEL, "LG-LS970") ||
					StringUtils.startsWith(Build.MODEL, "LG-P970")))
			{
				AppSettings.setAnswering(true, context);
				sendHeadsetKeys(true, context);
			}
			else {
				AppLog.debug(HEADSET_CLASS, HEADSET_CLASS + "**Answering call new style  ", context);
				AppSettings.setAnswering(true, context);
				// Index 1 gives the broadcast action, 2 the extra name, 5 and 7 the down and up
				// key actions and 6 the key code; the values are parsed as integers, so a
				// non-numeric entry throws NumberFormatException.
				String downActionId = keyCodes.get(5);
				String keycodeId = keyCodes.get(6);
				String upActionId = keyCodes.get(7);
				String buttonId = keyCodes.get(1);
				String extraId = keyCodes.get(2);

				Intent buttonDown = new Intent(buttonId);
				KeyEvent downEvent = new KeyEvent(Integer.parseInt(downActionId), Integer.parseInt(keycodeId));

				buttonDown.putExtra(extraId, downEvent);
				// Sent as ordered broadcasts limited to receivers holding CALL_PRIVILEGED, down
				// then up, forming one button press.
				context.sendOrderedBroadcast(buttonDown, "android.permission.CALL_PRIVILEGED");

				Intent buttonUp = new Intent(buttonId);
				KeyEvent upEvent = new KeyEvent(Integer.parseInt(upActionId), Integer.parseInt(keycodeId));

				buttonUp.putExtra(extraId, upEvent);
				context.sendOrderedBroadcast(buttonUp, "android.permission.CALL_PRIVILEGED");
			}
		}
	}

	/**
	 * Invokes endCall on the reflected telephony service, waits 750 ms and reads the call state;
	 * below Jelly Bean it falls back to key events, a press and release when the call went
	 * off-hook, or a press only when it still rings and sendToVoicemail is set. Returns true
	 * whenever no exception occurs, whatever state it observed.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private boolean endCall(Context context) {
		boolean ended = false;
		try {
			AppLog.debug(HEADSET_CLASS, HEADSET_CLASS + "**Ending call", context);
			Object telephonyService = getTelephonyService();
			
			Class[] emptyParamTypes = new Class[0];
			Object[] emptyParams = new Object[0];
			
			Class c = telephonyService.getClass();
			Method m = c.getMethod("endCall", emptyParamTypes);
			m.invoke(telephonyService, emptyParams);
			
			// check if call was ended
			Thread.sleep(750);
			TelephonyManager tmgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			
			boolean callOffHook = (tmgr.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) ? true : false;
			boolean callStillRinging = (tmgr.getCallState() == TelephonyManager.CALL_STATE_RINGING) ? true : false;
				
			AppLog.debug(HEADSET_CLASS + "#endCall", "Call status after attempted to end call/ send to voicemail ----> " +
						"call off hook: " + Boolean.toString(callOffHook) + "   call still ringing: " + Boolean.toString(callStillRinging), context);

			// fall back to headset key events on older versions
			if (callOffHook && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				sendHeadsetKeys(true, context);
			}
			else if (callStillRinging && sendToVoicemail && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				sendHeadsetKeys(false, context);
			}
			
			// Cleared after the attempt whether or not a fallback ran.
			AppSettings.setAnswering(false, context);
			
			ended = true;
		}
		catch (Exception e) {
			AppLog.error(HEADSET_CLASS, HEADSET_CLASS + " ** Error ending call", context);
			e.printStackTrace();
		}
		return ended; 
	}

  /**
   * When Bluetooth SCO is off, brackets the key events with headset state broadcasts from indices
   * 0, 3, 4 and 8, the on state before and the off state after, then turns SCO off. endCall true
   * sends key down and up; false sends only the down event.
   */
  private void sendHeadsetKeys(boolean endCall, Context context) {
	String headsetId = keyCodes.get(0);
	String downActionId = keyCodes.get(5);
	String keycodeId = keyCodes.get(6);
	String upActionId = keyCodes.get(7);
	String buttonId = keyCodes.get(1);
	String extraId = keyCodes.get(2);
	String stateId = keyCodes.get(3);
	String stateOnId = keyCodes.get(4);
	String stateOffId = keyCodes.get(8);
	
	AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	// Sampled once so the same value decides both the opening and closing headset broadcasts.
	boolean headsetOn = am.isBluetoothScoOn();
	
	if (!headsetOn) {
		Intent headsetUp = new Intent(headsetId);
		headsetUp.putExtra(stateId, Integer.parseInt(stateOnId));
		headsetUp.putExtra("name", "");
		context.sendOrderedBroadcast(headsetUp, "android.permission.CALL_PRIVILEGED");
	}
	
	Intent buttonDown = new Intent(buttonId);
	KeyEvent downEvent = new KeyEvent(Integer.parseInt(downActionId), Integer.parseInt(keycodeId));

	buttonDown.putExtra(extraId, downEvent);
	context.sendOrderedBroadcast(buttonDown, "android.permission.CALL_PRIVILEGED");
	
	if (endCall) {
		Intent buttonUp = new Intent(buttonId);
		KeyEvent upEvent = new KeyEvent(Integer.parseInt(upActionId), Integer.parseInt(keycodeId));
		buttonUp.putExtra(extraId, upEvent);
		context.sendOrderedBroadcast(buttonUp, "android.permission.CALL_PRIVILEGED");
	}
	
	if (!headsetOn) {
		Intent headsetDown = new Intent(headsetId);
		headsetDown.putExtra(stateId, Integer.parseInt(stateOffId));
		headsetDown.putExtra("name", "");
		context.sendOrderedBroadcast(headsetDown, "android.permission.CALL_PRIVILEGED");
		am.setBluetoothScoOn(false);
	}
  }

	/**
	 * Gets the "phone" binder from the hidden ServiceManager and wraps it with
	 * ITelephony.Stub.asInterface, both by reflection; callers then look up answerRingingCall or
	 * endCall on the result. A missing class or method throws one of the declared reflective
	 * exceptions.
	 */
	@SuppressWarnings({ "unused", "rawtypes" })
	private static Object getTelephonyService()	throws ClassNotFoundException, NoSuchMethodException,
			IllegalAccessException, InvocationTargetException {

		Class c = Class.forName("android.os.ServiceManager");
		Method m = c.getMethod("getService", String.class);
		Object o = (IBinder) m.invoke(null, "phone");

		c = Class.forName("com.android.internal.telephony.ITelephony$Stub");
		m = c.getMethod("asInterface", IBinder.class);
		o = m.invoke(null, o);

		return o;
	}

	/**
	 * Strips formatting, then normalises; null or empty input gives an empty string, so
	 * incomingNumber is never null after this call.
	 */
	private void setIncomingNumber(String incomingNumberStr) {
		if (!StringUtils.isEmpty(incomingNumberStr)) {
			this.incomingNumber = StringUtils.normalizeNumber(StringUtils.stripFormatting(incomingNumberStr));
		}
		else {
			this.incomingNumber = "";
		}
	}
	
	/**
	 * Returns false only when the reported OS version string equals "2.2.1"; every other version
	 * counts as supported.
	 */
	private static boolean supportsRingerControl() {
		boolean supports = true;
		if (StringUtils.equals(DeviceInfo.getInstance().getOsVersion(), "2.2.1")) {
			supports = false;
		}
		return supports;
	}
	
	/**
	 * Reapplies the saved vibrate setting, then either the saved ringer mode and volume (LG-MS910)
	 * or an unmute of the ring stream, and clears the silenced flag; on an unsupported version
	 * nothing changes, not even the flag.
	 */
	private void restoreRingerState(Context context) {
		if (supportsRingerControl()) {	
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			am.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AppSettings.getSavedVibrateSetting(context));
			if (isLgDevice) {
				AppLog.debug("CallBlockingService#unsilenceRinger()", "Unsilencing Ringer, Esteem", context);
				am.setRingerMode(AppSettings.getSavedRingerMode(context));
				am.setStreamVolume(AudioManager.STREAM_RING, AppSettings.getSavedRingerVolume(context), AudioManager.FLAG_ALLOW_RINGER_MODES);
			} else {
				AppLog.debug("CallBlockingService#unsilenceRinger()", "Unsilencing Ringer", context);
				am.setStreamMute(AudioManager.STREAM_RING, false);
			}			
			
			AppSettings.setRingerSilenced(false, context);
		}	
	}
}
