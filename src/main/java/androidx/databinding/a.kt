package androidx.databinding

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.zaltevo.focore.common.util.PhoneNumberHelper

/**
 * The engage SDK's contacts permission checker: [c] is the read grant, [d] the write grant. The
 * mode is the one its callers build it with.
 * The app's phone-number actions (the caller details' number popup): [e] dials, [g] messages and
 * [f] shows or creates the contact, each for the number in E.164 form (as given if that is empty).
 */
class a(@JvmField val mode: Int) {
    fun c(context: Context): Boolean =
        context.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED

    fun d(context: Context): Boolean =
        context.checkSelfPermission(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED

    fun e(phoneNumber: String, context: Context) = start(context, Intent.ACTION_VIEW, "tel:", phoneNumber)

    fun g(phoneNumber: String, context: Context) = start(context, Intent.ACTION_VIEW, "sms:", phoneNumber)

    fun f(phoneNumber: String, context: Context) =
        start(context, "com.android.contacts.action.SHOW_OR_CREATE_CONTACT", "tel:", phoneNumber)

    private fun start(context: Context, action: String, scheme: String, phoneNumber: String) {
        val number = PhoneNumberHelper.instance.toE164(phoneNumber).ifEmpty { phoneNumber }
        context.startActivity(Intent(action, Uri.parse(scheme + number)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
