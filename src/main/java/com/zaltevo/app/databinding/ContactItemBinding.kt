package com.zaltevo.app.databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.logr.Logger2
import androidx.viewbinding.ViewBindings
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.q
import com.eldevex.android.R
import java.util.concurrent.ConcurrentHashMap

/**
 * Each constructor gives the three untyped fields a different meaning: child views, a token store
 * with its claim key, or a loader paired with an empty concurrent map.
 */
class ContactItemBinding {
    @JvmField
    val auth: Any?

    @JvmField
    val preferences: Any?

    @JvmField
    val PHONE_NUMBER_CLAIM: Any?

    /** The name and number views of a row bound by the first constructor. */
    val target: TextView get() = preferences as TextView
    val key: TextView get() = PHONE_NUMBER_CLAIM as TextView

    constructor(layout: LinearLayout, name: TextView, number: TextView) {
        auth = layout
        preferences = name
        PHONE_NUMBER_CLAIM = number
    }

    constructor(auth: FirebaseAuth?, preferences: AppPreferences) {
        this.auth = auth
        this.preferences = preferences
        // storePhoneNumber and storeToken cast these fields to String and AppPreferences, so they
        // need an instance built by this constructor.
        PHONE_NUMBER_CLAIM = "phone_number"
    }

    constructor(
        loader: Any?,
        components: Any?
    ) {
        auth = loader
        preferences = components
        PHONE_NUMBER_CLAIM = ConcurrentHashMap<Any, Any>()
    }

    /**
     * Stores the current phone number from the supplied token into the preferences.
     */
    fun storePhoneNumber(tokenResult: q) {
        // retrieve raw claim value
        val phoneNumber = tokenResult.b[PHONE_NUMBER_CLAIM as String]

        // ensure that the number is a non-blank string before storing it
        if (phoneNumber is String && phoneNumber.isNotBlank()) {
            (preferences as AppPreferences).registeredPhoneNumber = phoneNumber
        }
        else {
            // A missing, non-string or blank claim leaves the stored number unchanged.
            Logger2.e("Phone number could not be read from token result: $phoneNumber")
        }
    }

    /**
     * Stores the current token in preferences.
     * If the [tokenResult] does not contain a token the string property is reset to empty string.
     */
    fun storeToken(tokenResult: q) {
        // ensure we never store null as a token
        val token = tokenResult.a ?: ""

        Logger2.d("Token updated")
        (preferences as AppPreferences).authToken = token
    }

    companion object {
        /**
         * Binds the given root view, failing with the resource name of the first missing child view.
         */
        @JvmStatic
        fun bind(view: View): ContactItemBinding {
            // id follows the child being looked up, so the error names the first missing view;
            // name is checked before number.
            var id = R.id.name
            val name = ViewBindings.findChildViewById(view, R.id.name) as TextView?
            if (name != null) {
                id = R.id.number
                val number = ViewBindings.findChildViewById(view, R.id.number) as TextView?
                if (number != null) {
                    return ContactItemBinding(view as LinearLayout, name, number)
                }
            }
            // Reached when either child is absent; the root itself is never checked here.
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }
}
