/*
 * Contract that builds a paging DataSource factory of caller actions, keyed by Int, for a nullable
 * disposition; it is declared to throw Exception.
 */
package com.zaltevo.cccf.usecase.caller_action

import androidx.paging.DataSource
import com.zaltevo.cccf_models.domain.model.block_setting.CallerAction
import com.zaltevo.cccf_models.domain.model.disposition.Disposition

interface CallerActionPagerFactory {
    @Throws(Exception::class)
    fun getCallerActionFactory(disposition: Disposition?): DataSource.Factory<Int, CallerAction>
}
