/*
 * Declares submitting a filled report form; failures are declared as DomainException.
 */
package com.zaltevo.cccf.usecase.reporting

import com.zaltevo.cccf_models.domain.exception.DomainException
import com.zaltevo.cccf_models.domain.report.ReportForm

interface ReportFormUseCase {

    @Throws(DomainException::class)
    suspend fun submitReport(reportForm: ReportForm)

}
