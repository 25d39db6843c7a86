package com.zaltevo.cccf.usecase

import android.content.Context
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.zaltevo.cccf.domain.user.DeviceUserInfo
import com.zaltevo.cccf.network.LocalBackend
import com.zaltevo.cccf.network.ServiceRegistry
import com.zaltevo.cccf.network.definitions.LegacyFeedbackService
import com.zaltevo.cccf.network.definitions.LegacyLookupService
import com.zaltevo.cccf.usecase.auth.RequestNewAuthTokenUseCase
import com.zaltevo.cccf.usecase.reporting.impl.ReportFormUseCaseImpl
import com.zaltevo.cccf.util.exception.mapper.AuthExceptionMapper
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.legacy.UserObject
import com.zaltevo.cccf_models.domain.model.legacy.lookup.LookupPayload
import com.zaltevo.cccf_models.domain.model.legacy.lookup.LookupRequest
import com.zaltevo.cccf_models.domain.report.ReportCategory
import com.zaltevo.cccf_models.domain.report.ReportForm
import com.zaltevo.cccf_models.domain.report.ReportReason
import com.zaltevo.cccf_models.domain.report.TypeOfCall
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The report wizard's form, sent as a complaint; the server then names the number a scam. */
@RunWith(RobolectricTestRunner::class)
class ReportFormTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun submittedReportReachesTheServer() = runBlocking {
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        val registry = LocalBackend.url.let { ServiceRegistry(OkHttpClient()) }
        val preferences = AppPreferences(context)
        val report = ReportFormUseCaseImpl(
            context, preferences,
            registry.createService(LegacyFeedbackService::class.java, "https://services.backend.example/"),
            AuthExceptionMapper(object : RequestNewAuthTokenUseCase {}),
            DeviceUserInfo(preferences, FirebaseAuth.getInstance(), context)
        )
        report.submitReport(ReportForm("+14155550166").apply {
            typeOfCall = TypeOfCall.SCAM_OR_FRAUD
            contentOfCall = ReportCategory.IRS
            actionsTaken = listOf(ReportReason.DEMANDED_MONEY_AND_THREATENED)
        })

        val answer = registry.createService(LegacyLookupService::class.java, "https://lookup.service.example/")
            .lookupNumberWithDefaults(LookupRequest(LookupPayload("4155550166"), UserObject("", "com.eldevex.android", "device", "5.5.1")))
        assertEquals(Category.SCAM, Category.stringToCategory(answer.category))
    }
}
