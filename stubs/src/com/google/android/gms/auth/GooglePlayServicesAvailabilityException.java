// Stand-in for play-services-auth's GooglePlayServicesAvailabilityException, which the Drive client's GoogleAccountCredential catches.
package com.google.android.gms.auth;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
    public GooglePlayServicesAvailabilityException(String message) {
        super(message);
    }
}
