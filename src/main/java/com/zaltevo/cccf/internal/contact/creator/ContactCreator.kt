/*
 * Defines the suspendable create contract and a single Mutex in the companion object, which every
 * implementation shares to serialize creations.
 */
package com.zaltevo.cccf.internal.contact.creator

import android.content.OperationApplicationException
import android.os.RemoteException
import com.zaltevo.cccf_models.domain.exception.ContactCreationException
import kotlinx.coroutines.sync.Mutex

interface ContactCreator {
    companion object ContactCreatorLock { val mutex = Mutex() }

    @Throws(ContactCreationException::class, OperationApplicationException::class, RemoteException::class)
    suspend fun create()
}
