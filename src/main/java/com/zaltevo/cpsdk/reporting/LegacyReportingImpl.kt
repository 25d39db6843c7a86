/*
 * Bridges report submission from callback-style callers to suspending use cases. Each call
 * launches a coroutine in the injected scope, runs the matching use case, then switches to
 * Dispatchers.Main to report either success or the caught throwable, so callbacks run on the main
 * thread whatever dispatcher the scope uses. The methods return at once, before the work finishes.
 */
package com.zaltevo.cpsdk.reporting

import com.zaltevo.cccf.domain.user.UserRepository
import com.zaltevo.cccf.usecase.identity.IdentityRepository
import com.zaltevo.cccf.usecase.reporting.ReportCategoryUseCase
import com.zaltevo.cccf.usecase.reporting.ReportFormUseCase
import com.zaltevo.cccf.usecase.reporting.ReportingUseCase
import com.zaltevo.cccf.util.normalizeNumber
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.report.ReportForm
import com.zaltevo.cpsdk.Callback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Reporting built on the existing use cases; callbacks are delivered on the main dispatcher.
 */
class LegacyReportingImpl(
    private val scope: CoroutineScope,
    private val quickReportUseCase: ReportCategoryUseCase,
    private val submitReportUseCase: ReportFormUseCase,
    private val identityUseCase: IdentityRepository,
    private val reportingUseCase: ReportingUseCase,
    private val userRepository: UserRepository
) : ReportingRepository() {

    override fun submitReport(reportForm: ReportForm, callback: Callback<Any, Throwable>) {
        // Fire and forget: the caller gets no job handle, only the callback.
        scope.launch {
            try {
                submitReportUseCase.submitReport(reportForm)
                // Success carries no data; a fresh Any object is passed.
                withContext(Dispatchers.Main) { callback.onSuccess(Any()) }
            } catch (t: Throwable) {
                withContext(Dispatchers.Main) { callback.onError(t) }
            }
        }
    }

    override fun submitCategoryReport(
        phoneNumber: String,
        category: Category,
        optionalFlag: Boolean,
        callback: Callback<Any, Throwable>
    ) {

        scope.launch {
            try {
                // Only the phone number is normalized before the call; the category and flag go
                // through as given.
                quickReportUseCase.reportCategory(phoneNumber.normalizeNumber(), category, optionalFlag)
                withContext(Dispatchers.Main) { callback.onSuccess(Any()) }
            } catch (t: Throwable) {
                withContext(Dispatchers.Main) { callback.onError(t) }
            }
        }
    }
}
