package com.zaltevo.cpsdk.identity.ktx

import com.zaltevo.cccf_models.domain.model.identity.IdentityInfo
import com.zaltevo.cpsdk.identity.IdentityRepository
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Returns a [Flow] that emits [identityId] updates.
 *
 * @param identityId unique identifier to use for identity updates
 *
 * @receiver [IdentityRepository] that will perform updates
 *
 * @see updateIdentity
 */
fun IdentityRepository.observeIdentity(
    identityId: String
): Flow<IdentityInfo> = callbackFlow {
    val updates = updateIdentity(identityId, ObserveIdentityChannelCallback(this))
    // Suspends so the flow stays open for further updates until the collector cancels or an error
    // closes the channel, then stops the updates.
    awaitClose { updates.cancel() }
}
