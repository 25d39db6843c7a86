package com.zaltevo.app.cccf;

import android.content.ContentResolver;
import android.provider.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/**
 * The host's part of a device that Robolectric leaves out: a device always has an ANDROID_ID, which
 * App.onCreate reads (through the device id) before any test can set one. A value a test puts
 * stays in force.
 */
@Implements(Settings.Secure.class)
public class HostSecureSettings extends ShadowSettings.ShadowSecure {
    static final String ANDROID_ID = "a1b2c3d4e5f60718";

    @Implementation
    protected static String getString(ContentResolver resolver, String name) {
        String value = ShadowSettings.ShadowSecure.getString(resolver, name);
        return value == null && Settings.Secure.ANDROID_ID.equals(name) ? ANDROID_ID : value;
    }

    @Implementation
    protected static String getStringForUser(ContentResolver resolver, String name, int userHandle) {
        String value = ShadowSettings.ShadowSecure.getStringForUser(resolver, name, userHandle);
        return value == null && Settings.Secure.ANDROID_ID.equals(name) ? ANDROID_ID : value;
    }
}
