/*
 * Suspending contract that applies a batch of string and nullable disposition pairs in a single
 * call.
 */
package com.zaltevo.cccf.usecase.caller_action

import com.zaltevo.cccf_models.domain.model.disposition.Disposition

interface DispositionBatchUpdater {
    suspend fun updateDispositions(
        dispositions: List<Pair<String, Disposition?>>
    )
}
