/*
 * Records a user's category report for a phone number and then sends an analytics event. It looks
 * up the stored identity through a DAO taken from database. A number with no identity gets a new
 * row with Category.UNKNOWN and then an identity update. A known number keeps its stored name,
 * category, city and state, and only reportedCategory and the timestamp change.
 */
package com.zaltevo.cccf.usecase.reporting.impl

import android.content.Context
import androidx.appcompat.widget.t
import androidx.room.i
import com.zaltevo.app.cccf.main.OffenderHelper
import com.zaltevo.cccf.database.identity.IdentityDao
import com.zaltevo.cccf.database.identity.IdentityEntity
import com.zaltevo.cccf.usecase.identity.UpdateIdentityUseCase
import com.zaltevo.cccf.usecase.reporting.ReportCategoryUseCase
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.focore.analytics_core.AnalyticsEvent
import com.zaltevo.logr.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReportCategoryUseCaseImpl(
        private val context: Context,
        private val database: i,
        private val deviceInfo: OffenderHelper,
        private val analytics: t
): ReportCategoryUseCase {

    override suspend fun reportCategory(
            formattedNumber: String,
            top: Category,
            updateBlockList: Boolean
    ) {
        // The lookup, the writes and the analytics call all run on Dispatchers.IO, and the suspend
        // call returns only after all of them finish.
        withContext(Dispatchers.IO) {

            Logger2.channel.info("Reporting [$formattedNumber] as $top")

            Logger2.channel.info("Reporting [$formattedNumber] as $top")

            (database.b as IdentityDao).let { dao: IdentityDao ->

                dao.findByPhoneNumber(phoneNumber = formattedNumber)
                    .let { identity ->

                        if (identity == null) {
                            // For an unknown number, the row is written first and updateIdentity
                            // is called for the same number afterwards.
                            dao.insert(
                                IdentityEntity(
                                    phoneNumber = formattedNumber,
                                    name = null,
                                    category = Category.UNKNOWN,
                                    city = null,
                                    state = null,
                                    reportedCategory = top,
                                    updated = System.currentTimeMillis()
                                )
                            )
                            (database.g as UpdateIdentityUseCase).updateIdentity(phoneNumber = formattedNumber)
                        } else {
                            // The new row is copied from the found identity, so it differs only in
                            // reportedCategory and updated.
                            dao.insert(
                                IdentityEntity(
                                    phoneNumber = formattedNumber,
                                    name = identity.name,
                                    category = identity.category,
                                    city = identity.city,
                                    state = identity.state,
                                    reportedCategory = top,
                                    updated = System.currentTimeMillis()
                                )
                            )
                        }
                    }
            }

            // The event text is pipe-separated: a fixed leading field, the number, 1 or 0 for
            // updateBlockList, the localized category name and deviceInfo.getLastDigit(). For
            // example, updateBlockList true puts |1| after the number.
            AnalyticsEvent(
                "87|${formattedNumber}|${if (updateBlockList) 1 else 0}|${context.getString(
                    top.nameRes
                )}|${deviceInfo.getLastDigit()}", null, 0
            )
                .let(analytics::a)
        }
    }
}
