/*
 * Derives a phone suffix and a query bundle once, at construction, from the registered number in
 * preferences; both stay fixed afterwards.
 */
package com.zaltevo.cccf.internal.contact.util

import android.content.ContentResolver
import android.os.Bundle
import android.provider.ContactsContract
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.logr.Logger2

class ContactQueryArgsImpl(preferences: AppPreferences) : ContactQueryArgs {
    override val queryArgs: Bundle
    override val phoneSuffix: String

    init {
        // For example "+15551234567" loses "+1" and keeps "567", while "12" stays "12".
        val phoneNumber = preferences.registeredPhoneNumber
        // A blank number is only logged, so construction continues and phoneSuffix ends up empty.
        if (phoneNumber.isBlank()) {
            Logger2.instance.warn("Ignoring request to pull user's contacts -> phoneNumber null")
        }

        // last three digits of the number without the +1 country code
        phoneSuffix = phoneNumber
            .removePrefix("+1")
            .takeLast(3)

        // Ascending sort by lookup key with a limit of one means a query using these args yields
        // at most the first contact in that order.
        queryArgs = Bundle().apply {
            putStringArray(
                ContentResolver.QUERY_ARG_SORT_COLUMNS,
                arrayOf(ContactsContract.Contacts.LOOKUP_KEY)
            )
            putStringArray(
                ContentResolver.QUERY_ARG_SORT_DIRECTION,
                arrayOf("ASC")
            )
            putInt(ContentResolver.QUERY_ARG_LIMIT, CONTACT_QUERY_LIMIT)
        }
    }

    companion object {
        private const val CONTACT_QUERY_LIMIT = 1
    }
}
