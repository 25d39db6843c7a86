/*
 * Turns popup menu choices for one phone number into actions. The contact, call and message items
 * build an Intent and pass it to onIntent instead of starting it, so the caller decides how to
 * launch it. The delete item runs the optional onDelete callback, and everything else reports the
 * click as unhandled.
 */
package com.zaltevo.app.cccf.util

import android.content.Intent
import android.net.Uri
import android.view.MenuItem
import android.widget.PopupMenu
import com.zaltevo.focore.common.util.PhoneNumberHelper
import com.eldevex.android.R

class PhoneMenuClickListener(
    private val phoneNumber: String,
    private val onIntent: (Intent) -> Unit,
    private val onDelete: (() -> Unit)?
) : PopupMenu.OnMenuItemClickListener{

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.contact -> {
                // Falls back to the raw number when toE164 returns an empty string; the call and
                // message branches repeat this fallback.
                val normalizedNumber =
                    PhoneNumberHelper.instance.toE164(phoneNumber).ifEmpty { phoneNumber }
                val intent = Intent(
                    "com.android.contacts.action.SHOW_OR_CREATE_CONTACT",
                    Uri.parse("tel:$normalizedNumber")
                )
                onIntent(intent)
                return true
            }
            R.id.call -> {
                val normalizedNumber =
                    PhoneNumberHelper.instance.toE164(phoneNumber).ifEmpty { phoneNumber }
                val callPhoneUri =
                    Uri.parse("tel:$normalizedNumber")
                val callPhoneIntent = Intent()
                // The call is requested through ACTION_VIEW on the tel: URI rather than through a
                // dedicated call action.
                callPhoneIntent.action = Intent.ACTION_VIEW
                callPhoneIntent.data = callPhoneUri
                onIntent(callPhoneIntent)
                return true
            }
            R.id.message -> {
                val normalizedNumber =
                    PhoneNumberHelper.instance.toE164(phoneNumber).ifEmpty { phoneNumber }
                val messageUri =
                    Uri.parse("sms:$normalizedNumber")
                val messageIntent = Intent()
                messageIntent.action = Intent.ACTION_VIEW
                messageIntent.data = messageUri
                onIntent(messageIntent)
                return true
            }
            R.id.delete -> {
                // Still returns true when no onDelete was supplied, so the click is consumed
                // without any action.
                onDelete?.invoke()
                return true
            }
            R.id.title -> {
                // The title item is deliberately left unhandled.
                return false
            }
        }
        // Reached for a null item or for an id that no branch matches.
        return false
    }
}
