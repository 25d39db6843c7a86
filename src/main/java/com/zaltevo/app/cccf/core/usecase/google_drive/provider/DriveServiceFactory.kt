/*
 * Builds Drive API clients limited to the app data scope for the last signed-in Google account,
 * and reports whether that account granted the scope. createDriveService makes a new client on
 * every call, so each task picks up whichever account is signed in at that moment. Both methods
 * look the account up through platformInfo.g.
 */
package com.zaltevo.app.cccf.core.usecase.google_drive.provider

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import com.google.api.services.drive.DriveScopes
import com.google.firebase.platforminfo.c
import java.util.Collections

class DriveServiceFactory(val context: Context,
                          private val platformInfo: c) {

    val requestCode = 1109
    /**
     * Sign-in must request the same DRIVE_APPDATA scope that createDriveService and hasDriveScope
     * use; otherwise the account lacks the scope those calls rely on.
     */
    val signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestScopes(Scope(DriveScopes.DRIVE_APPDATA))
            .build()

    fun createDriveService(): Drive {
        val credential: GoogleAccountCredential = GoogleAccountCredential.usingOAuth2(context, Collections.singleton(DriveScopes.DRIVE_APPDATA))
        // With no signed-in account this throws IllegalStateException, which surfaces as the
        // failure of whichever task called it.
        val signedInAccount = GoogleSignIn.getLastSignedInAccount(platformInfo.g as Context) ?: throw IllegalStateException("User has not signed in yet")
        val account = signedInAccount.account
        credential.selectedAccount = account

        return Drive.Builder(NetHttpTransport(), GsonFactory(), credential)
                .setApplicationName("EldeVex")
                // setting drive.root.url (a system property) points the client at another Drive server
                .apply { System.getProperty("drive.root.url")?.let { setRootUrl(it) } }
                .build()
    }

    // Null when the granted scopes could not be read, e.g. nobody is signed in.
    fun hasDriveScope(): Boolean? {
        return runCatching {
            val signedInAccount = GoogleSignIn.getLastSignedInAccount(platformInfo.g as Context) ?: throw IllegalStateException("User has not signed in yet")
            val requiredScope: Scope = Scope(DriveScopes.DRIVE_APPDATA)
            // false means an account is signed in but has not granted the app data scope.
            signedInAccount.grantedScopes.contains(requiredScope)
        }.getOrNull()
    }
}
