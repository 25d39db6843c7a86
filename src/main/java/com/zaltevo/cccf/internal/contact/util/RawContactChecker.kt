/*
 * Tells whether a contact ID belongs to an app-created contact.
 */
package com.zaltevo.cccf.internal.contact.util

fun interface RawContactChecker {

    fun isAppCreated(id: Long): Boolean
}
