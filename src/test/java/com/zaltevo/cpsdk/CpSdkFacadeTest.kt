package com.zaltevo.cpsdk

import android.content.Context
import android.os.Looper
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.zaltevo.cccf.database.SdkDatabase
import com.zaltevo.cccf.database.identity.IdentityEntity
import com.zaltevo.cccf.mapper.CategorySettingMapper
import com.zaltevo.cccf.usecase.auth.RequestNewAuthTokenUseCase
import com.zaltevo.cccf.usecase.category_settings.impl.GetCategoryDispositionUseCaseImpl
import com.zaltevo.cccf.usecase.category_settings.impl.ObserveCategorySettingsUseCaseImpl
import com.zaltevo.cccf.usecase.category_settings.impl.OfSetupCategoryDatabaseBody
import com.zaltevo.cccf.usecase.category_settings.impl.OfSetupCategoryDatabaseUseCaseImpl
import com.zaltevo.cccf.usecase.category_settings.impl.SetCategoryDispositionUseCaseImpl
import com.zaltevo.cccf.usecase.category_settings.impl.SetupCategorySettingsUseCaseImpl
import com.zaltevo.cccf.usecase.identity.impl.GetIdentityUseCaseImpl
import com.zaltevo.cccf.usecase.subscriber_settings.impl.PreferencesSubscriberSettingsUpdater
import com.zaltevo.cccf.util.exception.mapper.AuthExceptionMapper
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.category_setting.CategorySetting
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.cpsdk.category.CategoryImpl
import com.zaltevo.cpsdk.identity.IdentityImpl
import com.zaltevo.cpsdk.notifications.impl.NotificationsImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import android.provider.Settings
import com.google.firebase.auth.FirebaseAuth
import com.zaltevo.cccf.domain.user.DeviceUserInfo
import com.zaltevo.cccf.network.LocalBackend
import com.zaltevo.cccf.network.ServiceRegistry
import com.zaltevo.cccf.network.definitions.LegacyFeedbackService
import com.zaltevo.cccf.network.definitions.LegacyLookupService
import com.zaltevo.cccf.usecase.calllog.CallLogHistoryUseCase
import com.zaltevo.cccf.usecase.calllog.impl.GetCallLogStatisticsUseCaseImpl
import com.zaltevo.cccf.usecase.identity.impl.IdentityStoreImpl
import com.zaltevo.cccf.usecase.reporting.ReportCategoryUseCase
import com.zaltevo.cccf.usecase.reporting.impl.ReportFormUseCaseImpl
import com.zaltevo.cccf.usecase.reporting.impl.ReportingUseCaseImpl
import com.zaltevo.cccf_models.domain.model.legacy.UserObject
import com.zaltevo.cccf_models.domain.model.legacy.lookup.LookupPayload
import com.zaltevo.cccf_models.domain.model.legacy.lookup.LookupRequest
import com.zaltevo.cccf_models.domain.report.ReportCategory
import com.zaltevo.cccf_models.domain.report.ReportForm
import com.zaltevo.cccf_models.domain.report.ReportReason
import com.zaltevo.cccf_models.domain.report.TypeOfCall
import com.zaltevo.cpsdk.calllog.CallLogImpl
import com.zaltevo.cpsdk.reporting.LegacyReportingImpl
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import com.google.android.material.shape.e
import com.zaltevo.cccf.database.lookup_history.LookupHistoryEntity
import com.zaltevo.cccf.usecase.legacy_lookup.LookupUseCase
import com.zaltevo.cccf.usecase.lookup.lookup_number.NotifyNumberLookedUpUseCaseImpl
import com.zaltevo.cccf.usecase.lookup.lookup_number.RemoveNumberFromHistoryUseCaseImpl
import com.zaltevo.cccf.usecase.lookup.progressive_search.ProgressiveSearchUseCaseImpl
import com.zaltevo.cccf_models.domain.model.lookup.ProgressiveSearchResults
import com.zaltevo.cpsdk.lookup.LegacyLookupImpl
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import com.zaltevo.cpsdk.category.ktx.observeCategorySettings
import kotlinx.coroutines.job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import com.zaltevo.cccf.usecase.lookup.progressive_search.ProgressiveSearchUseCase
import java.io.IOException
import androidx.paging.DataSource
import com.zaltevo.cccf.usecase.calllog.GetAllCallLogsObservableUseCase
import com.zaltevo.cccf.usecase.calllog.GetPagedCallLogsUseCase
import com.zaltevo.cccf_models.domain.model.calllog.CallLogFilter
import com.zaltevo.cccf_models.domain.model.calllog.CallLogInfo
import com.zaltevo.cpsdk.calllog.ktx.observeCallLogs
import com.zaltevo.cpsdk.calllog.ktx.observeFilteredCallLogs
import com.zaltevo.cpsdk.lookup.ktx.progressiveSearchLookup
import com.zaltevo.cpsdk.identity.ktx.observeIdentity
import com.zaltevo.cccf.usecase.file_util.storage_key.FileKeyReader
import com.zaltevo.cccf.usecase.file_util.storage_key.FileKeyWriter
import com.zaltevo.cccf.usecase.file_util.util.FileStorageHelper
import com.zaltevo.cpsdk.backup.impl.BackupDataImpl
import com.zaltevo.cccf.usecase.drive_backup.DriveBackupSource
import com.zaltevo.cccf_models.provider.backup_restore.BackupRestoreConfig
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNull
import com.zaltevo.cccf.usecase.sync.SyncUseCase
import com.zaltevo.cpsdk.sync.SyncImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The cpsdk facades as the UI calls them: callbacks arrive on the main thread. */
@RunWith(RobolectricTestRunner::class)
class CpSdkFacadeTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val database = Room.inMemoryDatabaseBuilder(context, SdkDatabase::class.java).allowMainThreadQueries().build()
    private val scope = CoroutineScope(Dispatchers.IO)

    @After
    fun close() = database.close()

    @Test
    fun categorySettingsLoadAndUpdate() {
        val dao = database.categorySettingDao()
        OfSetupCategoryDatabaseBody(OfSetupCategoryDatabaseUseCaseImpl(dao))()
        val mapper = CategorySettingMapper()
        val categories = CategoryImpl(scope, SetupCategorySettingsUseCaseImpl(dao, mapper),
            GetCategoryDispositionUseCaseImpl(dao, AuthExceptionMapper(object : RequestNewAuthTokenUseCase {})),
            ObserveCategorySettingsUseCaseImpl(dao, mapper), SetCategoryDispositionUseCaseImpl(dao))

        call<Any, Throwable> { categories.updateCategory(Category.SCAM, Disposition.BLOCK, it) }
        val settings = call<List<CategorySetting>, Throwable>({ list -> list.isNotEmpty() }) { categories.loadCategorySettings(it) }
        assertEquals(Disposition.BLOCK, settings.first { it.category == Category.SCAM }.disposition)
        assertEquals(settings, firstThenStopped(scope, categories.observeCategorySettings()))
    }

    @Test
    fun blockedCallNotificationSetting() {
        val notifications = NotificationsImpl(PreferencesSubscriberSettingsUpdater(AppPreferences(context), context), scope)
        call<Any, Throwable> { notifications.setEnabled(false, it) }
        assertFalse(notifications.isEnabled()!!)
        call<Any, Throwable> { notifications.setEnabled(true, it) }
        assertTrue(notifications.isEnabled()!!)
    }

    @Test
    fun callerIdentityFetch() {
        database.identityDao().insert(IdentityEntity("+12015550101", "Sales", Category.TELEMARKETING, null, null, null, 1L))
        val identity = IdentityImpl(GetIdentityUseCaseImpl(database.identityDao()), object : com.zaltevo.cccf.usecase.identity.ObserveIdentityUseCase {
            override suspend fun execute(phoneNumber: String) = flow<com.zaltevo.cccf_models.domain.model.identity.IdentityInfo?> { throw IOException("disk") }
        }, scope)
        val info = call<com.zaltevo.cccf_models.domain.model.identity.IdentityInfo, Throwable> { identity.fetchIdentity("+12015550101", it) }
        assertEquals("Sales", info.name)
        // a failed observation ends its flow and not the SDK scope
        assertEquals("disk", failureOf(identity.observeIdentity("+12015550101")).message)
        assertTrue(scope.isActive)
    }

    @Test
    fun callLogStatisticsCountTheBlockedAndIdentifiedCalls() {
        val preferences = AppPreferences(context)
        preferences.setTotalCallsBlocked(3)
        preferences.setTotalCallsIdentified(5)
        // the list and filter use cases stay out of the build until the call-log mapper joins (see README)
        val callLog = CallLogImpl(object : CallLogHistoryUseCase {}, GetCallLogStatisticsUseCaseImpl(preferences),
            unused(), unused(), unused(), unused(), scope)
        val statistics = callLog.getStatistics()
        assertEquals(3, statistics.blocked)
        assertEquals(5, statistics.identified)
    }

    @Test
    fun submittedReportReachesTheServer() {
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        val registry = LocalBackend.url.let { ServiceRegistry(OkHttpClient()) }
        val preferences = AppPreferences(context)
        val feedback = registry.createService(LegacyFeedbackService::class.java, "https://services.backend.example/")
        val user = DeviceUserInfo(preferences, FirebaseAuth.getInstance(), context)
        val reporting = LegacyReportingImpl(scope, unused<ReportCategoryUseCase>(),
            ReportFormUseCaseImpl(context, preferences, feedback, AuthExceptionMapper(object : RequestNewAuthTokenUseCase {}), user),
            IdentityStoreImpl(database.identityDao()), ReportingUseCaseImpl(feedback, preferences), user)

        call<Any, Throwable> {
            reporting.submitReport(ReportForm("+14155550177").apply {
                typeOfCall = TypeOfCall.SCAM_OR_FRAUD
                contentOfCall = ReportCategory.IRS
                actionsTaken = listOf(ReportReason.DEMANDED_MONEY_AND_THREATENED)
            }, it)
        }
        val answer = runBlocking {
            registry.createService(LegacyLookupService::class.java, "https://lookup.service.example/")
                .lookupNumberWithDefaults(LookupRequest(LookupPayload("4155550177"), UserObject("", "com.eldevex.android", "device", "5.5.1")))
        }
        assertEquals(Category.SCAM, Category.stringToCategory(answer.category))
    }

    @Test
    fun progressiveSearchFindsTheHistoryUntilItIsRemoved() {
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        val preferences = AppPreferences(context)
        val history = database.lookupHistoryDao()
        database.identityDao().insert(IdentityEntity("+12015550142", "Sales", Category.TELEMARKETING, null, null, null, 1L))
        // the server lookup (LookupUseCaseImpl) stays out of the build with its AuthTask (see README)
        val lookup = LegacyLookupImpl(unused<LookupUseCase>(),
            RemoveNumberFromHistoryUseCaseImpl(history, AuthExceptionMapper(object : RequestNewAuthTokenUseCase {})),
            NotifyNumberLookedUpUseCaseImpl(history),
            ProgressiveSearchUseCaseImpl(context, database.identityDao(), database.callLogDao(), history, e()),
            scope, DeviceUserInfo(preferences, FirebaseAuth.getInstance(), context))

        history.insert(LookupHistoryEntity("+12015550142", 5L))
        call<Any, Throwable> { lookup.reportNotSpam("+12015550142", it) }
        assertTrue(history.findByNumber("+12015550142")!!.lastLookup > 5L)
        val found = call<ProgressiveSearchResults, Throwable> { lookup.progressiveSearch(flowOf("550142"), it) }
        assertEquals(listOf("+12015550142"), found.results.map { it.phoneNumber })
        // a collector that stops also stops the search it started
        assertEquals(found, firstThenStopped(scope, lookup.progressiveSearchLookup(flowOf("550142"))))
        call<Any, Throwable> { lookup.reportSpam("+12015550142", it) }
        val after = call<ProgressiveSearchResults, Throwable> { lookup.progressiveSearch(flowOf("550142"), it) }
        assertEquals(emptyList<Any>(), after.results)
    }

    @Test
    fun aFailedSearchEndsItsFlowAndNotTheSdkScope() {
        val failing = object : ProgressiveSearchUseCase {
            override fun execute(queryWatcher: Flow<String>) = flow<ProgressiveSearchResults> { throw IOException("disk") }
        }
        val lookup = LegacyLookupImpl(unused(), unused(), unused(), failing, scope, unused())
        assertEquals("disk", failureOf(lookup.progressiveSearchLookup(flowOf("550142"))).message)
        assertTrue(scope.isActive)
    }

    @Test
    fun aFailedCallLogReadEndsItsFlowAndNotTheSdkScope() {
        val callLog = CallLogImpl(object : CallLogHistoryUseCase {}, unused(),
            object : GetAllCallLogsObservableUseCase { override suspend fun observeAllCallLogs() = flow<List<CallLogInfo>> { throw IOException("disk") } },
            object : GetPagedCallLogsUseCase { override fun getPagedCallLogs(filter: Flow<CallLogFilter>) = flow<DataSource.Factory<Int, CallLogInfo>> { throw IOException("page") } },
            unused(), unused(), scope)
        assertEquals("disk", failureOf(callLog.observeCallLogs()).message)
        assertEquals("page", failureOf(callLog.observeFilteredCallLogs(flowOf(CallLogFilter.BLOCKED))).message)
        assertTrue(scope.isActive)
    }

    /** Collects [flow] until it fails, then waits for the work it started in [scope] to end. */
    private fun failureOf(flow: Flow<*>): Throwable {
        val collected = CoroutineScope(Dispatchers.IO).async { runCatching { flow.collect() }.exceptionOrNull() }
        val deadline = System.currentTimeMillis() + 10_000
        while ((!collected.isCompleted || scope.coroutineContext.job.children.any()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        check(collected.isCompleted) { "no failure" }
        return runBlocking { collected.await() }!!
    }

    @Test
    fun keyBackupWriteThenRead() {
        val storage = FileStorageHelper(context)
        val noDriveRequest = object : DriveBackupSource { override suspend fun execute(): String = error("not part of this job") }
        val backup = BackupDataImpl(noDriveRequest, BackupRestoreConfig(), CoroutineScope(Dispatchers.Unconfined),
            FileKeyWriter(storage), FileKeyReader(storage))
        assertNull(backup.readBackupData())
        val key = arrayOf<Byte>(1, 2, 3, -4)
        backup.writeBackupData(key)
        assertArrayEquals(key, backup.readBackupData())
    }

    @Test
    fun manualSyncIsRefusedBeforeRegistration() {
        val preferences = AppPreferences(context)
        // no SyncUseCase is written in cccf yet; the app's SyncFactory builds it (see README)
        val sync = SyncImpl(scope, DeviceUserInfo(preferences, FirebaseAuth.getInstance(), context), unused<SyncUseCase>())
        val refused = try { call<Any, Throwable> { sync.h(it) }; null } catch (e: Exception) { e }
        assertEquals("User not registered", refused?.message)
    }

    /** A collaborator the job under test never calls. */
    private inline fun <reified T> unused(): T = java.lang.reflect.Proxy.newProxyInstance(
        T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ -> error("${method.name} is not part of this job") } as T
}

/** Takes the first value of [flow]; then the work that its collection started in [scope] must stop. */
internal fun <T> firstThenStopped(scope: CoroutineScope, flow: Flow<T>): T {
    val running = scope.coroutineContext.job.children.toSet()
    val first = CoroutineScope(Dispatchers.IO).async { flow.first() }
    val deadline = System.currentTimeMillis() + 10_000
    while ((!first.isCompleted || (scope.coroutineContext.job.children.toSet() - running).any()) && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    assertEquals("left running", emptySet<Any>(), scope.coroutineContext.job.children.toSet() - running)
    return runBlocking { first.await() }
}

/** Waits on the main looper for the first result that [accept] takes; an error is thrown. */
internal fun <T, E : Throwable> call(accept: (T) -> Boolean = { true }, request: (Callback<T, E>) -> Unit): T {
    var result: T? = null
    var error: E? = null
    request(object : Callback<T, E> {
        override fun onSuccess(data: T) { if (result == null && accept(data)) result = data }
        override fun onError(err: E) { error = err }
    })
    val deadline = System.currentTimeMillis() + 10_000
    while (result == null) {
        error?.let { throw it }
        check(System.currentTimeMillis() < deadline) { "no callback" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    return result!!
}
