/*
 * Shows the notification for a blocked incoming call, with action buttons chosen from whether
 * contacts were nuked and whether this is the first block. The caller's number is passed into the
 * CallBlockedNotification spec and also into a payload Bundle. The spec's show call receives that
 * Bundle along with the reverter's context.
 */
package com.zaltevo.app.cccf.core.usecase.notification.impl

import android.content.Context
import android.os.Bundle
import com.zaltevo.app.cccf.util.notifications.NotificationAction
import com.zaltevo.app.cccf.util.notifications.NotificationSpec
import com.zaltevo.logr.Logger2
import kotlinx.coroutines.CoroutineScope

class BlockedCallNotifier(val context: Context,
                          val resourceHolder: ResourceHolder,
                          private val contactsReverter: ContactsReverter,
                          channelHolder: ChannelHolder,
                          appUpdate: Context,
                          notificationUseCaseImpl: NotificationUseCaseImpl,
                          private val coroutineScope: CoroutineScope) {


    fun showBlockedCallNotification(title: String,
                                    message: String,
                                    aPartyNumber: String,
                                    isContactsNuked: Boolean,
                                    isFirstBlock: Boolean) {

        // The number is stored under the "phone_number" key so the notification payload carries it
        // alongside the spec.
        val extras = Bundle()
        extras.putString("phone_number", aPartyNumber)

        // For example, with isContactsNuked true and isFirstBlock false, the list is Unblock,
        // Allow, Report; the first block omits Allow.
        val actions = context.let {
            if(isContactsNuked) {
                if (isFirstBlock) {
                    // For contacts nuke notif on first blocked call
                    listOf(
                        NotificationAction.UnblockAction,
                        NotificationAction.ReportAction,
                    )
                } else {
                    // For any further blocked call if contacts are nuked
                    listOf(
                        NotificationAction.UnblockAction,
                        NotificationAction.AllowAction,
                        NotificationAction.ReportAction,
                    )
                }
            } else {
                // Without nuked contacts the notification gets no action buttons.
                emptyList()
            }
        }

        NotificationSpec.CallBlockedNotification(
            title,
            message,
            aPartyNumber,
            actions = actions,
        ).show(contactsReverter.context, notificationPayloadBundle = extras)

        Logger2.logger.debug("Showing Blocked Call Notif")
    }

}
