/*
 * Declares member-injection methods, one for each entry-point type. Each messaging service, call
 * screener, contact creator service or phone state receiver must be passed to its method before
 * its injected fields are read.
 */
package com.zaltevo.cccf.di.components

import com.zaltevo.cccf.internal.firebase.CCCFMessagingService
import com.zaltevo.cccf.services.CallScreener
import com.zaltevo.cccf.services.ContactCreatorService
import com.zaltevo.cccf.services.PhoneStateReceiver

/**
 * Hands the SDK's entry points their dependencies.
 */
interface BaseComponent {
    fun injectMessagingService(service: CCCFMessagingService)
    fun injectCallScreener(screener: CallScreener)
    fun injectContactCreatorService(service: ContactCreatorService)
    fun injectPhoneStateReceiver(receiver: PhoneStateReceiver)
}
