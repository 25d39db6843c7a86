/*
 * Reports whether a phone number belongs to a device contact.
 */
package com.zaltevo.cccf.internal.contact.util

fun interface ContactPresenceChecker {

    fun hasContact(phoneNumber: String): Boolean
}
