/*
 * Links setting actions to receivers through broadcasts. triggerSettingAction sends an intent
 * whose action is the setting's action name, with its value under the extra action_value. The
 * lazily created single instance registers five receivers on an activity, each filtered on one
 * action string. It keeps references to them so they can later be unregistered from the same
 * activity. Only actions whose names equal one of those filter strings reach these receivers.
 */
package com.eldevex.android.service;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.eldevex.android.service.listeners.actions.BrowseActionReceiver;
import com.eldevex.android.service.listeners.actions.CallActionReceiver;
import com.eldevex.android.service.listeners.actions.CheckActionReceiver;
import com.eldevex.android.service.listeners.actions.EmailActionReceiver;
import com.eldevex.android.service.listeners.actions.HomeActionReceiver;
import com.eldevex.common.model.SettingAction;

import org.obtebex.android.activity.ObtebexActivity;

public class SettingActionUtil {

	private static SettingActionUtil myself;

	private CallActionReceiver callReceiver;
	private EmailActionReceiver emailReceiver;
	private BrowseActionReceiver browseReceiver;
	private CheckActionReceiver checkReceiver;
	private HomeActionReceiver homeReceiver;
	
	public static SettingActionUtil instance() {
		if(myself == null) {
			myself = new SettingActionUtil();
		}
		return myself;
	}
	/**
	 * Static, so it needs no registered instance; the broadcast goes out through the given
	 * activity whether or not any receiver is listening.
	 */
	public static void triggerSettingAction(SettingAction action,
			Activity triggeringActivity) {
		Intent settingActionIntent = new Intent(action.getActionName());
		settingActionIntent.putExtra("action_value", action.getActionValue());
		triggeringActivity.sendBroadcast(settingActionIntent);

		Log.i("SettingActionUtil#triggerSettingAction", "Firing "
				+ action.getActionName() + " with value "
				+ action.getActionValue());
	}
	
	/**
	 * Each register call replaces the stored reference for its receiver type. Calling this twice
	 * before unregistering therefore leaves the earlier receivers registered with no reference
	 * kept here.
	 */
	public void registerAllActionReceivers(ObtebexActivity activity) {
		registerCallActionReceiver(activity);
		registerEmailActionReceiver(activity);
		registerBrowseActionReceiver(activity);
		registerCheckActionReceiver(activity);
		registerHomeActionReceiver(activity);
	}
	
	/**
	 * The five calls share one try block. Once one throws, for instance because its receiver was
	 * never registered on this activity, the later ones are skipped and the error is only logged.
	 */
	public void unregisterAllActionReceivers(ObtebexActivity activity) {
		try {
			activity.unregisterReceiver(getBrowseReceiver());
			activity.unregisterReceiver(getCallReceiver());
			activity.unregisterReceiver(getCheckReceiver());
			activity.unregisterReceiver(getEmailReceiver());
			activity.unregisterReceiver(getHomeReceiver());
		} catch (Throwable t) {
			Log.e("SettingActionUtil#unregisterAllActionReceivers", "Error unregistering action receivers", t);
		}
	}

	/**
	 * Same pattern in every register method below: create a receiver, register it with a
	 * one-action filter, then store it for unregistering.
	 */
	public void registerCallActionReceiver(ObtebexActivity activity) {
		CallActionReceiver callReceiver = new CallActionReceiver();
		activity.registerReceiver(callReceiver, new IntentFilter(
				"com.eldevex.call"));
		setCallReceiver(callReceiver);
	}

	public void registerEmailActionReceiver(ObtebexActivity activity) {
		EmailActionReceiver emailReceiver = new EmailActionReceiver();
		activity.registerReceiver(emailReceiver, new IntentFilter(
				"com.eldevex.email"));
		setEmailReceiver(emailReceiver);
	}

	public void registerBrowseActionReceiver(ObtebexActivity activity) {
		BrowseActionReceiver browseReceiver = new BrowseActionReceiver();
		activity.registerReceiver(browseReceiver, new IntentFilter(
				"com.eldevex.url"));
		setBrowseReceiver(browseReceiver);
	}

	public void registerCheckActionReceiver(ObtebexActivity activity) {
		CheckActionReceiver checkReceiver = new CheckActionReceiver();
		activity.registerReceiver(checkReceiver, new IntentFilter(
				"com.eldevex.check"));
		setCheckReceiver(checkReceiver);
	}

	public void registerHomeActionReceiver(ObtebexActivity activity) {
		HomeActionReceiver homeReceiver = new HomeActionReceiver();
		activity.registerReceiver(homeReceiver, new IntentFilter(
				"com.eldevex.home"));
		setHomeReceiver(homeReceiver);
	}
	
	/**
	 * These private setters and getters serve only the register and unregister methods; each field
	 * stays null until its matching register call.
	 */
	private void setBrowseReceiver(BrowseActionReceiver browseReceiver) {
		this.browseReceiver = browseReceiver;
	}

	private BrowseActionReceiver getBrowseReceiver() {
		return browseReceiver;
	}

	private void setCallReceiver(CallActionReceiver callReceiver) {
		this.callReceiver = callReceiver;
	}

	private CallActionReceiver getCallReceiver() {
		return callReceiver;
	}
	
	private void setCheckReceiver(CheckActionReceiver checkReceiver) {
		this.checkReceiver = checkReceiver;
	}

	private CheckActionReceiver getCheckReceiver() {
		return checkReceiver;
	}

	private void setEmailReceiver(EmailActionReceiver emailReceiver) {
		this.emailReceiver = emailReceiver;
	}

	private EmailActionReceiver getEmailReceiver() {
		return emailReceiver;
	}

	private void setHomeReceiver(HomeActionReceiver homeReceiver) {
		this.homeReceiver = homeReceiver;
	}

	private HomeActionReceiver getHomeReceiver() {
		return homeReceiver;
	}

}
