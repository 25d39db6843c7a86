package com.zaltevo.cccf.usecase

import android.content.Context
import android.provider.Settings
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.android.material.shape.e
import com.zaltevo.cccf.database.SdkDatabase
import com.zaltevo.cccf.database.lookup_history.LookupHistoryEntity
import com.zaltevo.cccf.domain.user.DeviceUserInfo
import com.zaltevo.cccf.internal.contact.util.ContactNameLookup
import com.zaltevo.cccf.internal.contact.util.ContactQueryArgsImpl
import com.zaltevo.cccf.internal.contact.util.ContentRawContactChecker
import com.zaltevo.cccf.network.LocalBackend
import com.zaltevo.cccf.network.ServiceRegistry
import com.zaltevo.cccf.network.definitions.LegacyLookupService
import com.zaltevo.cccf.usecase.auth.RequestNewAuthTokenUseCase
import com.zaltevo.cccf.usecase.format_number.impl.TenDigitPhoneNumberFormatter
import com.zaltevo.cccf.usecase.identity.impl.CreateOrReuseLookupUseCaseImpl
import com.zaltevo.cccf.usecase.identity.impl.GetOrPerformLookupUseCaseImpl
import com.zaltevo.cccf.usecase.identity.impl.UpdateIdentityFromLookupUseCaseImpl
import com.zaltevo.cccf.usecase.identity.impl.UpdateIdentityUseCaseImpl
import com.zaltevo.cccf.usecase.lookup.progressive_search.ProgressiveSearchUseCaseImpl
import com.zaltevo.cccf.util.exception.mapper.AuthExceptionMapper
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.cccf_models.domain.model.category.Category
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A caller's lookup: asked of the lookup server once, stored, its identity refreshed, then found in the history. */
@RunWith(RobolectricTestRunner::class)
class LookupTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val database = Room.inMemoryDatabaseBuilder(context, SdkDatabase::class.java).allowMainThreadQueries().build()

    @After
    fun close() = database.close()

    @Test
    fun unknownCallerIsLookedUpOnTheServerAndKept() = runBlocking {
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        val service = LocalBackend.url.let { ServiceRegistry(OkHttpClient()) }
            .createService(LegacyLookupService::class.java, "https://lookup.service.example/")
        val preferences = AppPreferences(context)
        val updateIdentity = UpdateIdentityUseCaseImpl(
            database.identityDao(), database.lookupEntityDao(), database.offenderDao(),
            ContactNameLookup(context, ContentRawContactChecker(context, ContactQueryArgsImpl(preferences)))
        )
        val lookup = GetOrPerformLookupUseCaseImpl(
            database.lookupEntityDao(), service, AuthExceptionMapper(object : RequestNewAuthTokenUseCase {}),
            TenDigitPhoneNumberFormatter(),
            UpdateIdentityFromLookupUseCaseImpl(CreateOrReuseLookupUseCaseImpl(database.lookupEntityDao(), updateIdentity), database.lookupEntityDao()),
            DeviceUserInfo(preferences, FirebaseAuth.getInstance(), context)
        )

        val id = lookup.execute("+12015550142")
        val stored = database.lookupEntityDao().findEntityByPhoneNumber("+12015550142")!!
        assertEquals(id, stored.id)
        assertEquals(Category.TELEMARKETING, stored.category)
        assertEquals("Trenton", stored.city)
        assertEquals(Category.TELEMARKETING, database.identityDao().findByPhoneNumber("+12015550142")!!.category)
        // the stored lookup answers the next call
        assertEquals(id, lookup.execute("+12015550142"))

        // once in the lookup history, the number is found by the progressive search as typed
        database.lookupHistoryDao().insert(LookupHistoryEntity("+12015550142", 5L))
        val search = ProgressiveSearchUseCaseImpl(context, database.identityDao(), database.callLogDao(), database.lookupHistoryDao(), e())
        val found = withTimeout(10_000) { search.execute(flowOf("550142")).first() }
        assertEquals(listOf("+12015550142"), found.results.map { it.phoneNumber })
        assertEquals(Category.TELEMARKETING, found.results.single().category)
        assertEquals(emptyList<Any>(), withTimeout(10_000) { search.execute(flowOf("999")).first() }.results)
    }
}
