/*
 * Turns the callback-based category report submission into a suspending, cancellable call that
 * waits until the callback built around the continuation finishes.
 */
package com.zaltevo.app.cccf.main_flow.details.offender

import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cpsdk.reporting.ktx.ContinuationResultCallback
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun OfCallerDetailsViewModel.updateIdentityWithReportedCategory(
    phoneNumber: String,
    category: Category,
    reported: Boolean
) = suspendCancellableCoroutine<Unit> {
    cpLegacyReporting.submitCategoryReport(phoneNumber, category, reported, ContinuationResultCallback(it))
}
