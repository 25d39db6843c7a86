package com.zaltevo.cccf.services

import com.zaltevo.cccf.internal.contact.creator.ContactCreator
import com.zaltevo.logr.Logger

suspend fun ContactCreatorService.acknowledgeContact(
    contactCreator: ContactCreator,
    callback: () -> Unit = {},
) {
    // Failures are only logged and never rethrown. stopSelf runs in finally, so the service always
    // stops; [callback] runs once the contact was created.
    try {
        contactCreator.create()
        callback()
    } catch (any: Throwable) {
        Logger.log.error(any, "Couldn't notify Contact Creation : ${any.javaClass.simpleName} ")
    } finally {
        stopSelf()
    }
}
