/*
 * Builds one of five objects on demand from two untyped providers, and the id fixed at
 * construction picks the object. Dagger calls get() whenever the dependency is needed. The id
 * decides how the values of first and second are cast and what is returned, so a provider of the
 * wrong type throws ClassCastException. Nothing is cached here, and each call constructs a new
 * instance.
 */
package com.zaltevo.app.cccf.main_flow.manage.add_number

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import com.zaltevo.app.cccf.core.usecase.format.CallLogFetcher
import com.zaltevo.cccf.database.SdkDatabase
import com.zaltevo.cccf.database.lookup.LookupEntityDao
import com.zaltevo.cccf.internal.contact.util.ContactQueryArgs
import com.zaltevo.cccf.internal.contact.util.ContentRawContactChecker
import com.zaltevo.cccf.usecase.auth.RequestNewAuthTokenUseCase
import com.zaltevo.cccf.usecase.auth.impl.AuthUseCaseImpl
import com.zaltevo.cccf.usecase.identity.CreateOrReuseLookupUseCase
import com.zaltevo.cccf.usecase.identity.impl.UpdateIdentityFromLookupUseCaseImpl
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.cpsdk.calllog.CallLogRepository
import dagger.internal.Factory
import javax.inject.Provider

/**
 * Dagger factory shared by several dependencies;
 * the id selects which one is built from the two providers.
 */
class DependencyFactory(
    val first: Provider<*>,
    val second: Provider<*>,
    val id: Int
) : Factory<Any> {
    override fun get(): Any {
        // Any id other than 0 to 3 falls to the last branch; for example, id 3 reads
        // AppPreferences from first and the token request use case from second and returns
        // AuthUseCaseImpl.
        return when (id) {
            0 -> {
                val callLogRepository = first.get() as CallLogRepository
                val formatCallLogRecordUseCase = second.get() as CallLogFetcher
                ManageAddNumberRecentViewModel(callLogRepository, formatCallLogRecordUseCase)
            }
            1 -> Room.databaseBuilder(
                first.get() as Context,
                SdkDatabase::class.java,
                "cccf_db"
            ).addMigrations(*(second.get() as Set<Migration>).toTypedArray()).build()
            2 -> {
                val app = first.get() as Context
                val contactQueryArgs = second.get() as ContactQueryArgs
                ContentRawContactChecker(app, contactQueryArgs)
            }
            3 -> {
                val appPreferences = first.get() as AppPreferences
                val requestNewAuthTokenUseCase = second.get() as RequestNewAuthTokenUseCase
                AuthUseCaseImpl(appPreferences, requestNewAuthTokenUseCase)
            }
            else -> {
                val createOrReuseLookupUseCase = first.get() as CreateOrReuseLookupUseCase
                val lookupEntityDao = second.get() as LookupEntityDao
                UpdateIdentityFromLookupUseCaseImpl(createOrReuseLookupUseCase, lookupEntityDao)
            }
        }
    }
}
