package com.zaltevo.cccf.network

import com.zaltevo.cccf.network.definitions.LegacyFeedbackService
import androidx.test.core.app.ApplicationProvider
import com.zaltevo.cccf.usecase.auth.RequestNewAuthTokenUseCase
import com.zaltevo.cccf.usecase.legacy_registration.RegisterDeviceUseCaseImpl
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.cccf.util.exception.mapper.AuthExceptionMapper
import com.zaltevo.cccf.network.definitions.LegacyLookupService
import com.zaltevo.cccf.network.definitions.LegacyRegistrationService
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.legacy.RegistrationPayload
import com.zaltevo.cccf_models.domain.model.legacy.UserObject
import com.zaltevo.cccf_models.domain.model.legacy.feedback.ComplaintObject
import com.zaltevo.cccf_models.domain.model.legacy.feedback.ComplaintPayload
import com.zaltevo.cccf_models.domain.model.legacy.feedback.ComplaintRequest
import com.zaltevo.cccf_models.domain.model.legacy.lookup.LookupPayload
import com.zaltevo.cccf_models.domain.model.legacy.lookup.LookupRequest
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class BackendServicesTest {
    private val registry = LocalBackend.url.let { ServiceRegistry(OkHttpClient()) }
    private val user = UserObject("token", "com.eldevex.android", "device", "5.5.1")

    private fun lookup(number: String) = runBlocking {
        registry.createService(LegacyLookupService::class.java, "https://services.example/")
            .lookupNumberWithDefaults(LookupRequest(LookupPayload(number), user))
    }

    @Test
    fun lookupAnswersFromTheDataFileAndFromReports() {
        val known = lookup("+12015550142")
        assertEquals(Category.TELEMARKETING, Category.stringToCategory(known.category))
        assertEquals("Trenton", known.city)
        assertNull(known.name)

        runBlocking {
            val reply = registry.createService(LegacyFeedbackService::class.java, "https://services.example/").postComplaint(
                ComplaintRequest(ComplaintPayload(listOf(ComplaintObject("4", "+13125550100"), ComplaintObject("45", "true"))), user),
                "application/json"
            )
            assertTrue(reply.isSuccessful)
        }
        assertEquals(Category.SCAM, Category.stringToCategory(lookup("+13125550100").category))
    }

    @Test
    fun licenceRegistrationIsRefused() = runBlocking {
        val service = registry.createService(LegacyRegistrationService::class.java, "https://services.example/")
        try {
            RegisterDeviceUseCaseImpl(service, AppPreferences(ApplicationProvider.getApplicationContext()))
                .execute(RegistrationPayload("device", "fcm", "app", "5.5.1", "maker", "model", "35"))
            fail("the licence server issued a licence")
        } catch (refused: HttpException) {
            assertEquals(403, refused.code())
            // the mapper turns the status into the app's HTTP exceptions
            val mapper = AuthExceptionMapper(object : RequestNewAuthTokenUseCase {})
            assertTrue(mapper.mapException(refused) is AuthExceptionMapper.UnknownHttpException)
        }
    }
}
