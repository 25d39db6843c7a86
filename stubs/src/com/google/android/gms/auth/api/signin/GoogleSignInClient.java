// Stand-in for Google Sign-In's client (play-services-auth): a sign-in service, not rebuilt. Its
// sign-in intent names the sign-in screen, which this machine does not have.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public final class GoogleSignInClient {
    GoogleSignInClient() {}

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }
}
