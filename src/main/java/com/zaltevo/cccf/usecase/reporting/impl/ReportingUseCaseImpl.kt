/*
 * Implements the memberless ReportingUseCase. It keeps the feedback service as a property, but
 * preferences is only a constructor parameter.
 */
package com.zaltevo.cccf.usecase.reporting.impl

import com.zaltevo.cccf.network.definitions.LegacyFeedbackService
import com.zaltevo.cccf.usecase.reporting.ReportingUseCase
import com.zaltevo.cccf.util.preferences.AppPreferences

class ReportingUseCaseImpl(
        private val service: LegacyFeedbackService,
        preferences: AppPreferences
): ReportingUseCase {

}
