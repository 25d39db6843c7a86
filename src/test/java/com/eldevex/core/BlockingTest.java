package com.eldevex.core;

import static com.eldevex.core.CoreTestSupport.app;
import static com.eldevex.core.CoreTestSupport.lastUrl;
import static com.eldevex.core.CoreTestSupport.rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.eldevex.core.service.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** Call, SMS and MMS blocking by the WebView generation's receivers, from the rules the page keeps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EldeVexApplication.class)
public class BlockingTest {

	private static Intent phoneState(String state, String number) {
		return new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, state)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
	}

	@Test
	public void blockedCallIsSilencedAnsweredAndReported() {
		rule("5550100001", 0, "BL", 1);
		app().sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+1 (555) 010-0001"));

		assertEquals("javascript:com.eldevex.nativecb.newOccurenceBlockedCB(\"call\",\"5550100001\",\"BL\",\"1\");", lastUrl());
		AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
		assertTrue(audio.isStreamMute(AudioManager.STREAM_RING));
		assertTrue(shadowOf(app()).getBroadcastIntents().stream()
				.anyMatch(i -> "android.intent.action.MEDIA_BUTTON".equals(i.getAction())));
		assertEquals("5550100001", AppSettings.getLastNumber(app()));
	}

	@Test
	public void callToVoicemailRestoresRinger_allowedAndActiveCallsAreLeftAlone() {
		rule("5550100003", 0, "BL", 2);
		app().sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550100003"));
		// This host's telephony service has no endCall, so the call is not ended and not reported.
		assertFalse(String.valueOf(lastUrl()).contains("5550100003"));
		AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
		assertFalse(audio.isStreamMute(AudioManager.STREAM_RING));

		rule("5550100004", 0, "AL", 1);
		app().sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550100004"));
		assertFalse(String.valueOf(lastUrl()).contains("5550100004"));

		app().sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "5550100004"));
		rule("5550100005", 0, "BL", 1);
		app().sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550100005"));
		assertFalse("a call during a connected call is not answered", String.valueOf(lastUrl()).contains("5550100005"));
	}

	@Test
	public void theNextStartKeepsEachFeatureSwitchOfTheFirstRun() {
		app().onCreate(); // the next start of the app
		assertEquals("false", app().getJsInterface().getSetting("analyticsEnabled"));
		assertEquals("false", app().getJsInterface().getSetting("keepAliveEnabled"));
	}

	@Test
	public void smsFromBlockedSenderIsDropped() {
		rule("5550100006", 1, "BL", 3);
		// SMS-DELIVER from national number 5550100006, 7-bit text "hi".
		byte[] pdu = { 0x00, 0x04, 0x0A, (byte) 0x81, 0x55, 0x05, 0x01, 0x00, 0x60, 0x00, 0x00,
				0x52, 0x21, 0x61, 0x21, 0x43, 0x65, 0x00, 0x02, (byte) 0xE8, 0x34 };
		app().sendOrderedBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { pdu }), null);

		assertEquals("javascript:com.eldevex.nativecb.newOccurenceBlockedCB(\"sms\",\"5550100006\",\"BL\",\"3\");", lastUrl());
	}

	@Test
	public void mmsNotificationFromBlockedSenderIsDropped() {
		rule("5125550101", 1, "BL", 3);
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		byte[] from = "\u0080+15125550101/TYPE=PLMN\0".getBytes(StandardCharsets.ISO_8859_1);
		pdu.writeBytes(new byte[] { (byte) 0x8C, (byte) 0x82, (byte) 0x89, (byte) from.length });
		pdu.writeBytes(from);
		// Sent without its MMS type: Robolectric registers manifest receivers with their actions alone.
		app().sendOrderedBroadcast(new Intent("android.provider.Telephony.WAP_PUSH_RECEIVED")
				.putExtra("data", pdu.toByteArray()), null);

		assertTrue(lastUrl().contains("newOccurenceBlockedCB(\"sms\",\"5125550101\",\"BL\",\"3\")"));
	}
}
