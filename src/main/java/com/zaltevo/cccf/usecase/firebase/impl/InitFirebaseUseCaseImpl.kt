/*
 * Initializes the default Firebase app, sets its auth instance to use the device language, and
 * logs the options of every registered Firebase app. It then runs the token fetch and
 * registration, and finally attaches an AuthStateListener built from firebaseHolder. The token
 * step is awaited first, so the listener is added only after execute returns.
 */
package com.zaltevo.cccf.usecase.firebase.impl

import android.content.Context
import android.util.Log
import com.zaltevo.app.databinding.ContactItemBinding
import com.zaltevo.cccf.usecase.auth.impl.AuthStateListener
import com.zaltevo.cccf.usecase.firebase.FetchFirebaseTokenUseCase
import com.zaltevo.cccf.usecase.firebase.InitFirebaseUseCase
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth

class InitFirebaseUseCaseImpl(
    private val context: Context,
    private val fetchTokenUseCase: FetchFirebaseTokenUseCase,
    private val firebaseHolder: ContactItemBinding
): InitFirebaseUseCase {

    suspend fun execute() {
        // When initializeApp yields null, the auth language call is skipped.
        FirebaseApp.initializeApp(context)?.let { app ->
            FirebaseAuth.getInstance(app).useAppLanguage()
        }
        FirebaseApp.getApps(context).forEach {
            Log.i("APP", "Name : ${it.name}")
            Log.i("APP", "apikey: ${it.options.apiKey}")
            Log.i("APP", "senderid: ${it.options.gcmSenderId}")
            Log.i("APP", "appid: ${it.options.applicationId}")
            Log.i("APP", "databaseurl: ${it.options.databaseUrl}")
            Log.i("APP", "trackingid: ${it.options.gaTrackingId}")
            Log.i("APP", "projectid: ${it.options.projectId}")
            Log.i("APP", "storeagebucket: ${it.options.storageBucket}")
        }

        (fetchTokenUseCase as FetchFirebaseMessagingTokenUseCaseImpl).execute()
        val authStateListener = AuthStateListener(firebaseHolder)
        (firebaseHolder.auth as FirebaseAuth).addAuthStateListener(authStateListener)
    }
}
