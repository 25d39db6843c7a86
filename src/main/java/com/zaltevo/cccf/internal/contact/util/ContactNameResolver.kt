/*
 * Maps a phone number to a contact display name, or null.
 */
package com.zaltevo.cccf.internal.contact.util

fun interface ContactNameResolver {

    fun lookupDisplayName(phoneNumber: String): String?
}
