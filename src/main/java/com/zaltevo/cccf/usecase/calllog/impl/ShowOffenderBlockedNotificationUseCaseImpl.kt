/*
 * Shows a blocked-call notification for a phone number, but only while the blocked-call
 * notification preference is on. All work runs on the IO dispatcher and is logged through
 * Logger2's log channel. Numbers judged private get a fixed private-number message. Other numbers
 * get a caller name, taken from a stored identity or from the display-formatted number, and a
 * contacts lookup runs when read permission is granted. Both paths pass the same title, the
 * unknown-call blocking preference and a first-block flag to the provider's notification use case.
 * Nothing is shown when that use case is null.
 */
package com.zaltevo.cccf.usecase.calllog.impl

import android.content.Context
import android.net.Uri
import android.provider.ContactsContract
import com.eldevex.android.R
import com.zaltevo.cccf.database.block_setting.BlockSettingDao
import com.zaltevo.cccf.database.identity.IdentityDao
import com.zaltevo.cccf.database.type_converters.ConverterModule
import com.zaltevo.cccf.internal.contact.util.ContactQueryArgs
import com.zaltevo.cccf.usecase.calllog.CallLogSettingsUseCase
import com.zaltevo.cccf.util.cleanNumber
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.cccf_models.provider.notification.NotificationProvider
import com.zaltevo.focore.common.util.PhoneNumberHelper
import com.zaltevo.focore.commonandroid.util.Permission
import com.zaltevo.logr.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShowOffenderBlockedNotificationUseCaseImpl(
    private val preferences: AppPreferences,
    private val blockSettings: BlockSettingDao,
    private val notificationProvider: NotificationProvider,
    private val identityHelper: androidx.appcompat.widget.i,
    private val contactHelper: androidx.paging.ContactDeletionScheduler,
    private val context: Context,
) : CallLogSettingsUseCase {

    override suspend fun execute(phoneNumber: String) {
        withContext(Dispatchers.IO) {
            // Returning here leaves withContext before any logging, lookup or notification
            // happens.
            if (!preferences.blockedCallNotification) return@withContext

            with(Logger2.logChannel) {
                log("Displaying blocked call notification for [$phoneNumber]")
                val setting = blockSettings.getByNumber(phoneNumber)
                // This is true only when a setting exists and has a non-null disposition other
                // than ALLOW; a missing setting or a null disposition gives false.
                val isBlocked = setting?.disposition?.let { it != Disposition.ALLOW } == true

                // Blank numbers, numbers with letters and negative numbers count as private
                val privateNumber =
                    phoneNumber.isBlank() ||
                        phoneNumber.contains(Regex("[a-zA-Z]+")) ||
                        phoneNumber.matches(Regex("-[0-9]+"))
                // For example, "Unknown" and "-1" take this branch. "+15550100" does not, because
                // it has no letters and matches requires the whole string to be a minus followed
                // only by digits.
                if (privateNumber) {
                    val title = context.getString(R.string.private_number_blocked)
                    // isFirstBlock is true when the blocked-call total is 0 or 1. The
                    // private-number string becomes the message, under the shared blocked-call
                    // title.
                    notificationProvider.notificationUseCase?.showBlockedCallNotification(
                        title = context.getString(R.string.blocked_call_title),
                        message = title,
                        aPartyNumber = phoneNumber,
                        isContactsNuked = preferences.advancedBlockUnknownCalls,
                        isFirstBlock = preferences.totalCallsBlocked <= 1,
                    )
                } else {
                    val number = phoneNumber.cleanNumber()
                    // The identity may be missing for the cleaned number.
                    val identity = (identityHelper.b as IdentityDao).findByPhoneNumber(number)
                    val converter = identityHelper.c as ConverterModule
                    // With no stored identity, the name falls back to the raw input number
                    // formatted for display, not the cleaned number.
                    val callerName =
                        identity?.let { converter.toIdentityInfo(it).name }
                            ?: PhoneNumberHelper.formatForDisplay(phoneNumber)

                    // This is false when contact permission is missing, in which case a warning is
                    // logged. It is also false for a blank number. Otherwise it is true only when
                    // the phone lookup returns at least one row.
                    val canCreateContact =
                        if (!Permission.ReadContact.isGranted(contactHelper.primary as Context)) {
                            warn("Contact permission not granted. ")
                            false
                        } else if (phoneNumber.isNotBlank()) {
                            val uri =
                                Uri.withAppendedPath(
                                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                                    phoneNumber,
                                )
                            // use closes the cursor after the check. moveToFirst is true only when
                            // there is at least one row, and a null cursor falls through to false
                            // through the == true comparison.
                            val isContact = (contactHelper.primary as Context).contentResolver
                                .query(
                                    uri,
                                    arrayOf("lookup"),
                                    (contactHelper.secondary as ContactQueryArgs).queryArgs,
                                    null
                                )
                                ?.use { c -> c.moveToFirst() } == true
                            log(
                                "[$phoneNumber] ${if (isContact) "IS" else "IS NOT"} a contact"
                            )
                            isContact
                        } else {
                            false
                        }

                    // The message appends a literal " Blocked" to the caller name, so a stored
                    // name "Pharmacy" yields "Pharmacy Blocked".
                    notificationProvider.notificationUseCase?.showBlockedCallNotification(
                        title = context.getString(R.string.blocked_call_title),
                        message = callerName + " Blocked",
                        aPartyNumber = phoneNumber,
                        isContactsNuked = preferences.advancedBlockUnknownCalls,
                        isFirstBlock = preferences.totalCallsBlocked <= 1,
                    )
                }
            }
        }
    }
}
