// Stand-in for Google's OAuth token source (play-services-auth), which the Drive client's
// GoogleAccountCredential asks for a token: a sign-in service, not rebuilt. It gives a token only for
// the account signed in through the GoogleSignIn stand-in and only for a scope that account granted.
package com.google.android.gms.auth;

import android.content.Context;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {}

    /** scope is "oauth2:" followed by the scopes, separated by spaces. */
    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null || !account.getAccount().name.equals(accountName)) {
            throw new GoogleAuthException("Account not signed in: " + accountName);
        }
        for (String wanted : scope.substring(scope.indexOf(':') + 1).trim().split(" ")) {
            if (!account.getGrantedScopes().contains(new Scope(wanted))) throw new GoogleAuthException("Scope not granted: " + wanted);
        }
        return "signed-in:" + accountName;
    }
}
