/*
 * Contract, kept from shrinking by @Keep, for creating, looking up and deleting contacts and for
 * handling a clean install, which yields a list of OrphanContactContent.
 */
package com.zaltevo.engage.core.component

import android.content.Context
import androidx.annotation.Keep
import com.zaltevo.engage.core.domain.model.EngageContent
import com.zaltevo.engage.core.domain.model.OrphanContactContent
import com.zaltevo.engage.core.service.analytics.IAnalyticsManager
import java.io.IOException

@Keep
interface IContactComponent {

    @Throws(IOException::class)
    fun createContact(
        context: Context,
        engageContent: EngageContent,
        analyticsManager: IAnalyticsManager
    ): Pair<Long, List<Long>>

    fun getRawContactId(contactId: Long, context: Context): Long

    fun deleteContact(context: Context, contactId: Long): Boolean

    fun onCleanInstall(context: Context): List<OrphanContactContent>

}
