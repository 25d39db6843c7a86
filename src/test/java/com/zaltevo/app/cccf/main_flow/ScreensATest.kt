package com.zaltevo.app.cccf.main_flow

import android.content.Context
import org.robolectric.Shadows.shadowOf
import android.view.KeyEvent
import android.provider.CallLog
import android.telephony.TelephonyManager
import androidx.work.WorkManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zaltevo.app.cccf.core.usecase.BgStartUpJobsTest
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.eldevex.android.R
import com.zaltevo.app.cccf.main.OffenderMainActivity
import com.zaltevo.app.cccf.main_flow.activity.ActivityFragment
import com.zaltevo.app.cccf.main_flow.details.BaseCallerDetailsViewBottomSheet
import com.zaltevo.app.cccf.main_flow.lookup.LookupNumberFragment
import com.zaltevo.cccf.app.CCCFApp
import com.zaltevo.cccf.database.SdkDatabase
import com.zaltevo.cccf.database.calllog.CallLogInfoEntity
import com.zaltevo.cccf.database.identity.IdentityEntity
import com.zaltevo.cccf.database.lookup.LookupEntity
import com.zaltevo.cccf.database.lookup_history.LookupHistoryEntity
import com.zaltevo.cccf.di.components.SdkComponent
import com.zaltevo.cccf.phoneState
import com.zaltevo.app.cccf.StartServers
import com.zaltevo.app.cccf.bgAwait
import com.zaltevo.app.cccf.bgRegister
import com.zaltevo.app.cccf.startIdle
import com.zaltevo.app.cccf.startPermissionsGranted
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.cccf_models.domain.model.calllog.CallLogDisposition
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.app.cccf.startVisibleTexts
import com.zaltevo.app.cccf.widget.QuickReport
import com.zaltevo.app.cccf.widget.WaggleCheckBox
import com.zaltevo.app.cccf.widget.popup.PopupButton
import com.zaltevo.cccf.network.ServiceRegistry
import com.zaltevo.cccf.network.definitions.LegacyLookupService
import com.zaltevo.cccf_models.domain.model.legacy.UserObject
import com.zaltevo.cccf_models.domain.model.legacy.lookup.LookupPayload
import com.zaltevo.cccf_models.domain.model.legacy.lookup.LookupRequest
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowPopupMenu
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController

/**
 * The call log, lookup and caller-details screens in OffenderMainActivity, from the registered state
 * that a successful registration leaves (the licence server's token stored).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class ScreensATest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    companion object {
        @JvmStatic @BeforeClass
        fun servers() = StartServers.start()
    }

    @Before
    fun registered() {
        bgRegister(context)
        startPermissionsGranted(context)
    }

    private fun database(): SdkDatabase = (CCCFApp.componentImpl as SdkComponent).databaseProvider.get()

    private fun idle(millis: Long = 1000, until: () -> Boolean = { false }) = startIdle(millis, until)

    private fun launch(): ActivityController<OffenderMainActivity> =
        Robolectric.buildActivity(OffenderMainActivity::class.java).setup().also { idle() }

    private fun current(activity: OffenderMainActivity): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.main_nav_host_fragment)!!
            .childFragmentManager.fragments.first()

    @Test
    fun callLogListsStoredCallsWithFilterCountersAndMenuOpensCallerDetailsAndRefreshes() {
        val controller = launch()
        val preferences = AppPreferences(context)
        preferences.totalCallsBlocked = 1
        preferences.totalCallsIdentified = 2
        val now = System.currentTimeMillis()
        bgAwait {
            val lookups = database().lookupEntityDao()
            val blocked = lookups.insertEntity(LookupEntity("+12015550142", null, Category.TELEMARKETING, "Trenton", "NJ", now))
            val identified = lookups.insertEntity(LookupEntity("+13125550177", "City Water Dept", Category.PUBLIC_SERVICE, null, null, now))
            database().callLogDao().insertAll(listOf(
                CallLogInfoEntity(now - 60_000, "+12015550142", CallLogDisposition.BLOCKED, 0L, blocked, false),
                CallLogInfoEntity(now - 120_000, "+13125550177", CallLogDisposition.INCOMING, 0L, identified, false),
            ))
        }
        val activity = controller.get()
        val fragment = current(activity) as ActivityFragment
        fragment.onResume()
        val list = fragment.binding.recyclerView
        idle(8000) { list.layOut(); list.adapter!!.itemCount == 2 }
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("1", fragment.statistics.firstText.text.toString())
        assertEquals("2", fragment.statistics.secondText.text.toString())

        // the Blocked filter leaves the blocked call only
        val filterButton = fragment.binding.filterMenu.findViewById<PopupButton>(R.id.filter_button)!!
        filterButton.performClick()
        fragment.binding.filterMenu.findViewById<View>(R.id.block)!!.performClick()
        idle()
        // and the menu checks Blocked and closes
        assertTrue(fragment.binding.filterMenu.findViewById<WaggleCheckBox>(R.id.block_chk)!!.isChecked)
        assertFalse(filterButton.isChecked)
        list.layOut()
        assertEquals(1, list.adapter!!.itemCount)

        // a long press offers to call, message or add the caller as a contact
        list.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        assertEquals(context.getString(R.string.long_click_menu_add_contact), menu.menu.findItem(R.id.contact).title)
        assertFalse(menu.menu.findItem(R.id.delete).isVisible)
        mapOf(R.id.call to "tel:+12015550142", R.id.message to "sms:+12015550142", R.id.contact to "tel:+12015550142").forEach { (item, uri) ->
            shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(item))
            assertEquals(uri, shadowOf(activity).nextStartedActivity.dataString)
        }

        // a tap on the call opens its caller details
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        val sheet = fragment.childFragmentManager.fragments.filterIsInstance<BaseCallerDetailsViewBottomSheet>().single()
        assertEquals("+12015550142", sheet.phoneNumber)
        // with the caller's calls of the last 30 days
        val recent = sheet.activityBinding.recentActivityContainer()
        fun rows() = (0 until recent.childCount).count { recent.getChildAt(it).findViewById<View>(R.id.item_caller_details_recent) != null }
        idle(3000) { rows() > 0 }
        assertEquals(1, rows())
        assertEquals(View.GONE, sheet.activityBinding.emptyText.visibility)

        // pull to refresh brings in the device's call log
        Robolectric.setupContentProvider(BgStartUpJobsTest.NativeCallLog::class.java, CallLog.AUTHORITY)
        val refresh = fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)!!
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        fragment.binding.filterMenu.findViewById<View>(R.id.all_calls)!!.performClick()
        idle(5000) { list.layOut(); list.adapter!!.itemCount == 4 }
        assertEquals(4, list.adapter!!.itemCount)
    }

    @Test
    fun anOpenAlertShowsItsTextAgainAfterARotation() {
        val controller = launch()
        // the alert a tap on a private number's call shows
        controller.get().showAlertDialog(context.getString(R.string.general_private_number),
            context.getString(R.string.private_number_no_action_text), context.getString(R.string.general_text_dismiss))
        idle()
        controller.recreate()
        idle()
        val card = controller.get().supportFragmentManager.findFragmentByTag("CallAssistantDialog")!!.requireView()
        assertEquals(context.getString(R.string.general_private_number), card.findViewById<TextView>(R.id.title_tv)!!.text.toString())
        assertEquals(context.getString(R.string.general_text_dismiss), card.findViewById<TextView>(R.id.confirm)!!.text.toString())
    }

    @Test
    fun lookupSearchesLocallyRelaunchesAndRemovesHistoryLooksUpOnEnterAndRefusesAnInvalidNumber() {
        val controller = launch()
        bgAwait {
            val now = System.currentTimeMillis()
            database().identityDao().insert(
                IdentityEntity("+13125550177", "City Water Dept", Category.PUBLIC_SERVICE, "Chicago", "IL", null, now)
            )
            database().lookupHistoryDao().insert(LookupHistoryEntity("+13125550177", now - 86_400_000))
        }
        val activity = controller.get()
        activity.findViewById<BottomNavigationView>(R.id.main_bottom_nav)!!.selectedItemId = R.id.lookupNumberFragment
        idle()
        val fragment = current(activity) as LookupNumberFragment
        val entry = fragment.binding.searchEntry

        // typing searches the earlier lookups
        entry.setText("5550177")
        val results = fragment.binding.resultList
        idle(10_000) { results.adapter!!.itemCount > 0 }
        results.layOut()
        assertEquals(1, results.adapter!!.itemCount)
        assertTrue(texts(results).contains("City Water Dept"))

        // a history entry is looked up again on a tap, and removed from its long-press menu
        fun lastLookup() = bgAwait { database().lookupHistoryDao().findByNumber("+13125550177")?.lastLookup }
        results.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle(5000) { lastLookup()!! > System.currentTimeMillis() - 60_000 }
        assertTrue(lastLookup()!! > System.currentTimeMillis() - 60_000)
        entry.setText("5550177")
        idle(10_000) { results.adapter!!.itemCount > 0 }
        results.layOut()
        results.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.delete))
        idle(5000) { lastLookup() == null }
        assertEquals(null, lastLookup())
        // with nothing found, the screen says what it searches
        val emptyBody = "Type a number to search your past lookups, or press Enter to look it up."
        idle(3000) { emptyBody in startVisibleTexts(activity) }
        assertTrue(startVisibleTexts(activity).toString(), emptyBody in startVisibleTexts(activity))

        // an invalid number is refused: no lookup, no details
        entry.setText("12")
        entry.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        idle()
        assertEquals(null, fragment.viewModel.lookupResult.value)

        // Enter looks the typed number up on the backend and opens its details
        entry.setText("2015550142")
        entry.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        idle(20_000) { fragment.viewModel.lookupResult.value != null || fragment.viewModel.lookupError.value != null }
        idle()
        val found = fragment.viewModel.lookupResult.value ?: throw AssertionError(fragment.viewModel.lookupError.value)
        assertEquals(Category.TELEMARKETING, found.category)
        assertEquals("Trenton", found.city)
        val details = fragment.childFragmentManager.fragments.filterIsInstance<BaseCallerDetailsViewBottomSheet>()
            .single { it.phoneNumber == "2015550142" }
        // showing the name and place that the lookup stored
        val stored = bgAwait { database().lookupEntityDao().findEntityByPhoneNumber("+12015550142")!! }
        idle(10_000) { details.binding.subtitleText.text.toString() == stored.name }
        assertEquals(stored.name, details.binding.subtitleText.text.toString())
        assertTrue(texts(details.binding.scrollView).contains("Trenton, NJ"))
    }

    @Test
    fun callerDetailsAllowAndBlockChangeTheDispositionAndQuickReportSubmits() {
        val controller = launch()
        val fragment = current(controller.get())
        // the details of a number as typed
        val sheet = com.zaltevo.app.cccf.main_flow.details.CallerDetailsFactoryImpl().create("(201) 555-0123")
        sheet.show(fragment.childFragmentManager, "details")
        idle()
        val content = sheet.binding.scrollView
        idle(10_000) { texts(content).any { it.contains("201") } }
        assertTrue(texts(content).toString(), texts(content).any { it.contains("201") })

        content.findViewById<View>(R.id.radio_block)!!.performClick()
        idle(8000)
        assertEquals(Disposition.BLOCK, bgAwait { database().callerActionDao().getByNumber("+12015550123")?.disposition })
        // and the change is backed up to Drive
        assertEquals(1, WorkManager.getInstance(context).getWorkInfosForUniqueWork("driveBackupWorker").get().size)
        // and the number's next call is ended
        (CCCFApp.componentImpl as SdkComponent).subscriberSettingsUseCase().setSubscribed(true)
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+12015550123")
        fun blocked() = bgAwait { database().callLogDao().getAllEntries() }.filter { it.disposition == CallLogDisposition.BLOCKED }
        idle(8000) { blocked().isNotEmpty() }
        assertEquals(listOf("+12015550123"), blocked().map { it.phoneNumber })

        content.findViewById<View>(R.id.radio_allow)!!.performClick()
        idle(8000)
        assertEquals(Disposition.ALLOW, bgAwait { database().callerActionDao().getByNumber("+12015550123")?.disposition })

        // a quick report of a category chip, once confirmed, is kept as the caller's reported category
        content.findViewById<View>(R.id.report_flow_yes)!!.performClick()
        QuickReport.ChipCache.chips.first { it.chipCategory == Category.SCAM }.performClick()
        idle()
        val confirm = controller.get().supportFragmentManager.findFragmentByTag("CallAssistantDialog")!!
        confirm.requireView().findViewById<View>(R.id.confirm)!!.performClick()
        idle(8000)
        assertEquals(Category.SCAM, bgAwait { database().identityDao().findByPhoneNumber("+12015550123")?.reportedCategory })
        // and reaches the backend, whose lookups now give the reported category
        assertEquals("Scam Likely", runBlocking {
            ServiceRegistry(OkHttpClient()).createService(LegacyLookupService::class.java, "https://lookup.service.example/")
                .lookupNumberWithDefaults(LookupRequest(LookupPayload("2015550123"), UserObject("", "com.eldevex.android", "device", "5.5.1")))
        }.category)
    }
}

