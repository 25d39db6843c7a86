/*
 * Builds a paging DataSource.Factory of domain caller actions: a null disposition pages every row,
 * any other value pages only rows with that disposition.
 */
package com.zaltevo.cccf.usecase.caller_action.impl

import androidx.paging.DataSource
import com.zaltevo.cccf.database.block_setting.CallerActionDao
import com.zaltevo.cccf.usecase.caller_action.CallerActionPagerFactory
import com.zaltevo.cccf_models.domain.model.block_setting.CallerAction
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.logr.Logger

class PageableCallerActionUseCaseImpl(
    private val dao: CallerActionDao,
) : CallerActionPagerFactory {
    override fun getCallerActionFactory(
        disposition: Disposition?,
    ): DataSource.Factory<Int, CallerAction> {
        Logger.log("Pageable caller actions requested")
        val callerActionPage = if (disposition == null) {
            dao.getAllPaged()
        } else {
            dao.getPagedByDisposition(disposition)
        }
        // DataSource.Factory.map converts lazily, so the mapper and its log line run for each row
        // loaded, not here.
        return callerActionPage.map { CallerActionMapper(it) }
    }
}
