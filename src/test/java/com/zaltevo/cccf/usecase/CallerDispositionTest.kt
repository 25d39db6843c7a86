package com.zaltevo.cccf.usecase

import android.content.Context
import android.provider.Settings
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.zaltevo.cccf.database.SdkDatabase
import com.zaltevo.cccf.domain.user.DeviceUserInfo
import com.zaltevo.cccf.internal.call_log.CallLogQueryImpl
import com.zaltevo.cccf.internal.contact.util.ContactNameLookup
import com.zaltevo.cccf.internal.contact.util.ContactQueryArgsImpl
import com.zaltevo.cccf.internal.contact.util.ContentRawContactChecker
import com.zaltevo.cccf.internal.contact.util.PhoneContactPresenceChecker
import com.zaltevo.cccf.network.LocalBackend
import com.zaltevo.cccf.network.ServiceRegistry
import com.zaltevo.cccf.network.definitions.LegacyLookupService
import com.zaltevo.cccf.usecase.auth.RequestNewAuthTokenUseCase
import com.zaltevo.cccf.usecase.caller_action.impl.CheckedCallerActionUseCase
import com.zaltevo.cccf.usecase.caller_action.impl.OfManuallyUpdateCallerDispositionUseCaseImpl
import com.zaltevo.cccf.usecase.format_number.impl.TenDigitPhoneNumberFormatter
import com.zaltevo.cccf.usecase.identity.impl.AddOrUpdateIdentityUseCaseImpl
import com.zaltevo.cccf.usecase.identity.impl.CreateOrReuseLookupUseCaseImpl
import com.zaltevo.cccf.usecase.identity.impl.UpdateIdentityFromLookupUseCaseImpl
import com.zaltevo.cccf.usecase.identity.impl.UpdateIdentityUseCaseImpl
import com.zaltevo.cccf.usecase.number_change.ClearForNumberChangeUseCaseImpl
import com.zaltevo.cccf.util.exception.mapper.AuthExceptionMapper
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.cccf_models.domain.exception.ServiceException
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The caller's own block/allow list, set through the use case the manage screen calls. */
@RunWith(RobolectricTestRunner::class)
class CallerDispositionTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val database = Room.inMemoryDatabaseBuilder(context, SdkDatabase::class.java).allowMainThreadQueries().build()

    @After
    fun close() = database.close()

    @Test
    fun blockThenAllowANumberRefuseARepeatAndWipeOnNumberChange() = runBlocking {
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        val preferences = AppPreferences(context)
        val lookups = database.lookupEntityDao()
        val contactNames = ContactNameLookup(context, ContentRawContactChecker(context, ContactQueryArgsImpl(preferences)))
        val updateIdentity = UpdateIdentityUseCaseImpl(database.identityDao(), lookups, database.offenderDao(), contactNames)
        val service = LocalBackend.url.let { ServiceRegistry(OkHttpClient()) }
            .createService(LegacyLookupService::class.java, "https://lookup.service.example/")
        val identity = AddOrUpdateIdentityUseCaseImpl(
            database.identityDao(), lookups, database.offenderDao(), service,
            AuthExceptionMapper(object : RequestNewAuthTokenUseCase {}), TenDigitPhoneNumberFormatter(), contactNames,
            UpdateIdentityFromLookupUseCaseImpl(CreateOrReuseLookupUseCaseImpl(lookups, updateIdentity), lookups),
            DeviceUserInfo(preferences, FirebaseAuth.getInstance(), context)
        )
        val formatter = androidx.core.provider.m()
        val setDisposition = OfManuallyUpdateCallerDispositionUseCaseImpl(
            database.blockSettingDao(),
            CheckedCallerActionUseCase(context, CallLogQueryImpl, formatter, PhoneContactPresenceChecker(context), database.blockSettingDao()),
            formatter, identity
        )

        val blocked = setDisposition.setDisposition("+1 201-555-0123", Disposition.BLOCK)
        assertNull(blocked.from)
        assertEquals(Disposition.BLOCK, blocked.to)
        val row = database.blockSettingDao().getByNumber("+12015550123")!!
        assertEquals(Disposition.BLOCK, row.disposition)
        assertTrue(row.isManuallyAdded)
        // the identity of the number was created from the lookup server's answer
        assertEquals("Acme Plumbing", database.lookupEntityDao().findEntityByPhoneNumber("+12015550123")!!.name)

        // the same manual disposition again is refused
        try {
            setDisposition.setDisposition("2015550123", Disposition.BLOCK)
            fail("a repeated block was accepted")
        } catch (expected: ServiceException.ServiceUnavailableException) {
        }

        val allowed = setDisposition.setDisposition("2015550123", Disposition.ALLOW)
        assertEquals(Disposition.BLOCK, allowed.from)
        assertEquals(Disposition.ALLOW, database.blockSettingDao().getByNumber("+12015550123")!!.disposition)

        // a change of the user's own number wipes the list
        ClearForNumberChangeUseCaseImpl(database.blockSettingDao(), preferences).execute()
        assertNull(database.blockSettingDao().getByNumber("+12015550123"))
    }
}
