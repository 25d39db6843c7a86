// Stand-in for play-services-auth's UserRecoverableAuthException, which the Drive client's GoogleAccountCredential catches.
package com.google.android.gms.auth;

public class UserRecoverableAuthException extends GoogleAuthException {
    public UserRecoverableAuthException(String message) {
        super(message);
    }
}
