// Stand-in for Google Sign-In (play-services-auth): a sign-in service, not rebuilt. It answers the
// account that signed in on this device, kept in the app's preferences "google_sign_in" (account
// "email", scopes "granted_scopes"); with nobody signed in there is no account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.HashSet;
import java.util.Set;

public final class GoogleSignIn {
    static final String PREFERENCES = "google_sign_in";

    private GoogleSignIn() {}

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String email = preferences.getString("email", null);
        if (email == null) return null;
        Set<Scope> scopes = new HashSet<>();
        for (String scope : preferences.getStringSet("granted_scopes", new HashSet<>())) scopes.add(new Scope(scope));
        return new GoogleSignInAccount(email, scopes);
    }

    /** The result of a sign-in screen: the stand-in has none, so the sign-in is not done. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }
}
