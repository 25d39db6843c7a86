package com.zaltevo.app.cccf;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * The host's part of a device that Robolectric leaves out: an installed package is signed, and
 * App.onCreate logs the fingerprint of its signing certificate. With no APK here, a package read
 * with GET_SIGNATURES carries this self-signed test certificate when it has none of its own.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class HostPackageManager extends ShadowApplicationPackageManager {
    static final String CERTIFICATE = "MIIBTjCB9aADAgECAggbSpXseDxovzAKBggqhkjOPQQDAjAbMRkwFwYDVQQDExBSb2JvbGVjdHJpYyBob3N0MCAXDTI2MTIxNjA1MTc0OVoYDzIwODEwOTE4MDUxNzQ5WjAbMRkwFwYDVQQDExBSb2JvbGVjdHJpYyBob3N0MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEVBzsWc+pMi7XxzEittd9c+32TfKFftcmr1O8F0eeCIarGVYGAdSjOM99GWVRww+IYVYzktIBXHtft+49P4XfB6MhMB8wHQYDVR0OBBYEFA+hHN+0jxO1HPoCnyZykeAT24nKMAoGCCqGSM49BAMCA0gAMEUCIQD/7nJ7/sfOaIfVaqJSRIdewyFpDtBs6DMhwRyNMfyB9AIgYiGIobzRjDkOMo4+/04wZ5w0nbuKV/n2Scs4vWC8r/k=";

    @Override
    @Implementation
    protected PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        PackageInfo info = super.getPackageInfo(packageName, flags);
        if ((flags & PackageManager.GET_SIGNATURES) != 0 && info.signatures == null) {
            info.signatures = new Signature[] {new Signature(Base64.decode(CERTIFICATE, Base64.DEFAULT))};
        }
        return info;
    }
}
