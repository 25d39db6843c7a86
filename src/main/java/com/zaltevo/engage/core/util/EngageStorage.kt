/*
 * Keeps SDK settings in private SharedPreferences files reached through the application context.
 * One file holds the API key, an enabled flag and a comma-joined list of incoming calls, and a
 * second file is only read, for a token. Each accessor fetches its preferences again rather than
 * caching them, and writes use apply(), so they reach disk in the background.
 */
package com.zaltevo.engage.core.util

import android.content.Context
import android.content.SharedPreferences
import com.zaltevo.engage.core.repo.DeviceInfoProvider
import com.zaltevo.engage.core.util.log.L
import java.util.Objects

/**
 * general note: we use applicationContext
 */
object EngageStorage: DeviceInfoProvider {
    private const val PREF_NAME = "cyd_storage"
    private const val INCOMING_CALLS_KEY = "_engage_incoming_calls_"
    private const val IS_ENABLED_KEY = "cyd_storage_isEnabled"

    fun getPreferences(context: Context): SharedPreferences {
        return context.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    override fun saveApiKey(context: Context, apiKey: String?) {
        getPreferences(context).edit()
            .putString("cyd_storage_apiKey", apiKey)
            .apply()
    }

    /**
     * Returns true when the flag was never stored; if it is held as a string, getBoolean throws
     * and the string is parsed, where any value other than "true" (any case) means false.
     */
    fun isEnabled(context: Context): Boolean {
        return try {
            getPreferences(context).getBoolean(IS_ENABLED_KEY, true)
        } catch (e: ClassCastException){
            // older versions stored the flag as a string
            (getPreferences(context)
                .getString(IS_ENABLED_KEY, "true") ?: "true")
                .toBoolean()
        }
    }

    override fun getApiKey(context: Context): String {
        return getPreferences(context)
            .getString("cyd_storage_apiKey", "") ?: ""
    }

    fun addIncomingCall(context: Context, incomingCall: String) {
        val knownIncomingCall = getPreferences(context)
            .getString(INCOMING_CALLS_KEY, "") ?: ""
        // Splitting an empty stored value gives one empty entry, so adding "a" to nothing stores
        // ",a" and then adding "b" stores ",a,b"; matching is by exact string.
        val knownIncomingCallList = knownIncomingCall.split(",")
        if (knownIncomingCallList.contains(incomingCall).not()) {
            val updatedList = knownIncomingCallList + incomingCall
            getPreferences(context)
                .edit()
                .putString(INCOMING_CALLS_KEY, updatedList.joinToString(","))
                .apply()
        } else {
            L.v("Incoming call is already known")
        }
    }

    private const val IDENTIFIER_KEY = "token"
    private const val PREFERENCE_KEY = "tokenstorage"

    /**
     * Reads from a file separate from PREF_NAME and returns null when no token is stored; a null
     * context from Java fails at once with a NullPointerException naming "context".
     */
    override fun getToken(context: Context): String? {
        Objects.requireNonNull(context, "context")
        return context.applicationContext.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE).getString(IDENTIFIER_KEY, null)
    }
}
