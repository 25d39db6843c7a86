package com.zaltevo.cccf.internal.contact.util

import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract

/**
 * Utility for common projections and queries against system Contacts.
 */
interface ContactQueryArgs {
    /**
     * Last three digits of the registered phone number.
     */
    val phoneSuffix: String

    /**
     * Bundle passed to ContentResolver.query to set sort order and row limit.
     */
    val queryArgs: Bundle

    companion object {
        /** Content Uri for phone numbers. */
        val phoneContentUri: Uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI
    }
}
