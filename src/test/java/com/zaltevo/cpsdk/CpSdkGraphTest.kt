package com.zaltevo.cpsdk

import android.os.Looper
import androidx.paging.PagingSource
import androidx.test.core.app.ApplicationProvider
import com.zaltevo.app.cccf.App
import com.zaltevo.cccf.database.calllog.CallLogInfoEntity
import com.zaltevo.cccf.database.identity.IdentityEntity
import com.zaltevo.cccf.database.lookup.LookupEntity
import com.zaltevo.cccf.network.LocalBackend
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.cccf_models.domain.model.block_setting.CallerAction
import com.zaltevo.cccf_models.domain.model.calllog.CallLogDisposition
import com.zaltevo.cccf_models.domain.model.calllog.CallLogFilter
import com.zaltevo.cccf_models.domain.model.calllog.CallLogInfo
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.cccf_models.domain.model.disposition.DispositionResult
import com.zaltevo.cccf_models.domain.model.identity.IdentityInfo
import com.zaltevo.cccf_models.domain.model.legacy.lookup.LookupResponse
import com.zaltevo.cpsdk.backup.BackupManager
import com.zaltevo.cpsdk.blocking.BlockingManager
import com.zaltevo.cpsdk.blocking.ktx.observeDisposition
import com.zaltevo.cpsdk.calllog.CallLogRepository
import com.zaltevo.cpsdk.calllog.ktx.observeCallLogs
import com.zaltevo.cpsdk.calllog.ktx.observeFilteredCallLogs
import com.zaltevo.cpsdk.identity.ktx.observeIdentity
import com.zaltevo.cpsdk.identity.IdentityRepository
import com.zaltevo.cpsdk.lookup.LookupRepository
import com.zaltevo.cpsdk.number_change.NumberChangeRepository
import com.zaltevo.cpsdk.registration.RegistrationManager
import com.zaltevo.cpsdk.registration.ktx.awaitLicense
import com.zaltevo.cpsdk.reporting.ReportingRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException

@OptIn(ExperimentalCoroutinesApi::class)
/** The cpsdk facades from their create(), over the SDK graph that App.onCreate put in the holders. */
@RunWith(RobolectricTestRunner::class)
class CpSdkGraphTest {
    private val app = ApplicationProvider.getApplicationContext<App>()
    private val sdk get() = CpSdkHolder.sdkComponent()

    companion object {
        /** Set before App.onCreate builds the graph, so its services reach the replacement backend. */
        @BeforeClass @JvmStatic
        fun backend() { LocalBackend.url }
    }

    /** The database refuses the main thread. */
    private fun <T> io(block: () -> T): T = runBlocking(Dispatchers.IO) { withTimeout(10_000) { block() } }

    private fun <T : Any> firstPage(factory: androidx.paging.DataSource.Factory<Int, T>): List<T> = runBlocking(Dispatchers.IO) {
        val page = withTimeout(10_000) { factory.asPagingSourceFactory()().load(PagingSource.LoadParams.Refresh(null, 20, false)) }
        (page as PagingSource.LoadResult.Page).data
    }

    @Test
    fun blockThenAllowANumberAndReadItsDispositionAndTheCallerActionLists() {
        val blocking = BlockingManager.create()
        val blocked = call<DispositionResult, Throwable> { blocking.saveDisposition("+12015550199", Disposition.BLOCK, it) }
        assertEquals(Disposition.BLOCK, blocked.to)
        assertEquals(Disposition.BLOCK, call<Disposition, Exception> { blocking.fetchDisposition("+12015550199", it) })
        val blockList = call<androidx.paging.DataSource.Factory<Int, CallerAction>, Throwable> { blocking.fetchCallerActions(Disposition.BLOCK, it) }
        assertEquals(listOf("+12015550199"), firstPage(blockList).map { it.phoneNumber })

        call<DispositionResult, Throwable> { blocking.saveDisposition("+12015550199", Disposition.ALLOW, it) }
        assertEquals(Disposition.ALLOW, call<Disposition, Throwable>({ it == Disposition.ALLOW }) { blocking.fetchDispositionFor("+12015550199", it) })
        assertEquals(Disposition.ALLOW, firstThenStopped(sdk.coroutineScope, blocking.observeDisposition("+12015550199")))
        val allowList = call<androidx.paging.DataSource.Factory<Int, CallerAction>, Throwable> { blocking.fetchCallerActions(Disposition.ALLOW, it) }
        assertEquals(listOf("+12015550199"), firstPage(allowList).map { it.phoneNumber })
        assertTrue(firstPage(call<androidx.paging.DataSource.Factory<Int, CallerAction>, Throwable> { blocking.fetchCallerActions(Disposition.BLOCK, it) }).isEmpty())
    }

    @Test
    fun callLogListAndItsBlockedFilter() {
        val now = System.currentTimeMillis()
        io {
            val lookups = sdk.lookupEntityDao()
            sdk.callLogDao().insertAll(listOf(
                CallLogInfoEntity(now - 60_000, "+12015550142", CallLogDisposition.BLOCKED, 0L,
                    lookups.insertEntity(LookupEntity("+12015550142", null, Category.TELEMARKETING, null, null, now)), false),
                CallLogInfoEntity(now - 120_000, "+13125550177", CallLogDisposition.INCOMING, 0L,
                    lookups.insertEntity(LookupEntity("+13125550177", "City Water Dept", Category.PUBLIC_SERVICE, null, null, now)), false),
            ))
        }
        val callLog = CallLogRepository.create()
        val all = call<List<CallLogInfo>, Throwable>({ it.size == 2 }) { callLog.loadAllCallLogs(it) }
        assertEquals(listOf("+12015550142", "+13125550177"), all.map { it.phoneNumber })
        val blocked = call<androidx.paging.DataSource.Factory<Int, CallLogInfo>, Throwable> { callLog.pageCallLogs(flowOf(CallLogFilter.BLOCKED), it) }
        assertEquals(listOf("+12015550142"), firstPage(blocked).map { it.phoneNumber })
        assertEquals(all, firstThenStopped(sdk.coroutineScope, callLog.observeCallLogs()))
        assertEquals(listOf("+12015550142"), firstPage(firstThenStopped(sdk.coroutineScope, callLog.observeFilteredCallLogs(MutableStateFlow(CallLogFilter.BLOCKED)))).map { it.phoneNumber })
    }

    @Test
    fun callerIdentityIsObserved() {
        // identities are kept under the E.164 number, as lookups store them; the UI asks with the number as typed
        io { sdk.identityDao().insert(IdentityEntity("+12015550101", "Sales", Category.TELEMARKETING, null, null, null, 1L)) }
        val identity = call<IdentityInfo, Throwable> { IdentityRepository.create().updateIdentity("2015550101", it) }
        assertEquals("Sales", identity.name)
        assertEquals(Category.TELEMARKETING, identity.category)
        assertEquals(identity, firstThenStopped(sdk.coroutineScope, IdentityRepository.create().observeIdentity("2015550101")))
    }

    @Test
    fun lookupAsksTheServer() {
        val answer = call<LookupResponse, Throwable> { LookupRepository.create().lookupNumber("+13125550177", it) }
        assertEquals("City Water Dept", answer.name)
    }

    @Test
    fun categoryReportMarksTheCaller() {
        call<Any, Throwable> { ReportingRepository.create().submitCategoryReport("+12015550166", Category.SCAM, true, it) }
        assertEquals(Category.SCAM, io { sdk.identityDao().findByPhoneNumber("+12015550166") }!!.reportedCategory)
    }

    @Test
    fun numberChangeResetsBlockingAndTheInitialSync() {
        val preferences = AppPreferences(app)
        preferences.localBlockingEnabled = true
        preferences.performedInitialSync = true
        call<Any, Throwable> { NumberChangeRepository.create().checkNumberChange(it) }
        assertFalse(preferences.localBlockingEnabled)
        assertFalse(preferences.performedInitialSync)
    }

    @Test
    fun theLicenceServerRefusesARegistration() {
        val registration = RegistrationManager.create()
        // awaited off the main thread's looper, which delivers the callback
        val answer = CoroutineScope(Dispatchers.Unconfined).async { runCatching { registration.awaitLicense() } }
        val deadline = System.currentTimeMillis() + 10_000
        while (!answer.isCompleted) {
            check(System.currentTimeMillis() < deadline) { "no answer" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        val refused = answer.getCompleted().exceptionOrNull()
        assertEquals(403, (refused as HttpException).code())
        assertFalse(registration.isRegistered!!)
    }

    @Test
    fun driveBackupRequestCarriesTheBlockList() {
        call<DispositionResult, Throwable> { BlockingManager.create().saveDisposition("+12015550188", Disposition.BLOCK, it) }
        val backup = call<String, Throwable> { BackupManager.create().requestBackup(it) }
        assertTrue(backup, backup.contains("2015550188"))
    }
}
