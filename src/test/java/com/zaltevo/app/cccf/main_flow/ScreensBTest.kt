package com.zaltevo.app.cccf.main_flow

import android.app.Activity
import android.content.Context
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.eldevex.android.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zaltevo.app.cccf.main.OffenderMainActivity
import com.zaltevo.app.cccf.main_flow.details.CallerDetailsFactoryImpl
import com.zaltevo.app.cccf.main_flow.manage.ManageFragment
import com.zaltevo.app.cccf.widget.CategorySettingView
import com.zaltevo.app.cccf.main_flow.settings.offender.SettingsFragment
import com.zaltevo.app.cccf.util.preferences.PreferenceUtil
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.cpsdk.notifications.NotificationSettings
import com.zaltevo.cpsdk.registration.RegistrationManager
import com.zaltevo.cpsdk.settings.SettingsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSettings
import android.widget.LinearLayout
import android.widget.PopupMenu
import androidx.appcompat.widget.AppCompatEditText
import com.zaltevo.app.cccf.StartServers
import com.zaltevo.app.cccf.bgAwait
import com.zaltevo.app.cccf.bgRegister
import com.zaltevo.app.cccf.startPermissionsGranted
import com.zaltevo.app.cccf.core.usecase.format.CpBlockingClient
import com.zaltevo.app.cccf.main_flow.manage.action.ManageActionBogusTab
import com.zaltevo.cccf.app.CCCFApp
import com.zaltevo.cccf.database.calllog.CallLogInfoEntity
import com.zaltevo.cccf.database.lookup.LookupEntity
import com.zaltevo.cccf.di.components.SdkComponent
import com.zaltevo.cccf.usecase.category_settings.impl.OfSetupCategoryDatabaseUseCaseImpl
import com.zaltevo.cccf_models.domain.model.calllog.CallLogDisposition
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.cpsdk.blocking.BlockingManager
import org.robolectric.shadows.ShadowPopupMenu
import com.zaltevo.app.cccf.main_flow.reporting.ReportingOneFragment
import com.zaltevo.app.cccf.main_flow.reporting.ReportingThreeFragment
import com.zaltevo.app.cccf.main_flow.reporting.ReportingTwoFragment
import com.zaltevo.cccf.network.ServiceRegistry
import com.zaltevo.cccf.network.definitions.LegacyLookupService
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.legacy.UserObject
import com.zaltevo.cccf_models.domain.model.legacy.lookup.LookupPayload
import com.zaltevo.cccf_models.domain.model.legacy.lookup.LookupRequest
import com.zaltevo.cccf_models.domain.report.ReportCategory
import com.zaltevo.cccf_models.domain.report.ReportConfig
import com.zaltevo.cccf_models.domain.report.TypeOfCall
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient

/**
 * The report wizard, the manage screen and settings in OffenderMainActivity, from the registered
 * state that a successful registration leaves (the licence server's token stored).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class ScreensBTest {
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

    private fun idle(millis: Long = 400, until: () -> Boolean = { false }) {
        val deadline = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        } while (!until() && System.currentTimeMillis() < deadline)
    }

    private fun launch(destination: Int): OffenderMainActivity {
        return Robolectric.buildActivity(OffenderMainActivity::class.java).setup().get().also {
            idle()
            it.findViewById<BottomNavigationView>(R.id.main_bottom_nav)!!.selectedItemId = destination
            idle()
        }
    }

    private fun current(activity: OffenderMainActivity): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.main_nav_host_fragment)!!
            .childFragmentManager.primaryNavigationFragment
            ?: activity.supportFragmentManager.findFragmentById(R.id.main_nav_host_fragment)!!
                .childFragmentManager.fragments.first()

    private fun views(view: View): List<View> = listOf(view) +
        if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private fun dialog(host: Fragment, tag: String): DialogFragment =
        host.childFragmentManager.findFragmentByTag(tag) as DialogFragment

    private fun pickOption(host: Fragment, tag: String, option: Int) {
        dialog(host, tag).requireView().findViewById<LinearLayout>(R.id.option_holder)!!.getChildAt(option).performClick()
        idle()
    }

    private fun disposition(number: String): Disposition? =
        bgAwait { CpBlockingClient(BlockingManager.create()).lookupDisposition(number) }

    /** The device's contacts: one with a normalized number. */
    class DeviceContacts : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(projection).apply {
                val contact = mapOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME to "Dentist",
                    ContactsContract.CommonDataKinds.Phone.NUMBER to "(415) 555-0123",
                    ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER to "+14155550123")
                addRow(projection!!.map { contact[it] })
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun reportWizardSendsTypeCategoryReasonsAndTextAsAComplaint() {
        val activity = launch(R.id.activityFragment)
        // The wizard starts from the caller's details sheet, through its detailed-report link.
        val sheet = CallerDetailsFactoryImpl().create("+14155550188")
        sheet.show(current(activity).childFragmentManager, "details")
        idle(2000)
        sheet.binding.scrollView.findViewById<View>(R.id.report_flow_yes_no_file_detailed_report)!!.performClick()
        idle(5000) { current(activity) is ReportingOneFragment }

        val one = current(activity) as ReportingOneFragment
        idle(5000) { one.viewModel.report.value != null }
        assertTrue(texts(one.requireView()).contains(context.getString(TypeOfCall.SCAM_OR_FRAUD.labelRes)))
        (one.binding.rangeFillPaint as RadioGroup).check(TypeOfCall.SCAM_OR_FRAUD.ordinal)
        one.requireView().findViewById<View>(R.id.nextBtn)!!.performClick()
        idle()

        val two = current(activity) as ReportingTwoFragment
        two.binding.radioGroup.check(ReportConfig.callCategories.indexOf(ReportCategory.IRS))
        two.requireView().findViewById<View>(R.id.nextBtn)!!.performClick()
        idle()

        val three = current(activity) as ReportingThreeFragment
        val reasons = views(three.binding.reportingThreeLl).filterIsInstance<CheckBox>()
        assertEquals(ReportConfig.primaryReasons.size, reasons.size)
        reasons.last().performClick()
        three.binding.comments.setText("They asked for my bank details")
        three.binding.submitBtn.performClick()
        idle(8000) { texts(activity.window.decorView).contains(context.getString(R.string.submit_report_success)) }

        assertTrue(texts(activity.window.decorView).contains(context.getString(R.string.submit_report_success)))
        assertFalse(current(activity) is ReportingThreeFragment)
        val lookup = runBlocking {
            ServiceRegistry(OkHttpClient())
                .createService(LegacyLookupService::class.java, "https://lookup.service.example/")
                .lookupNumberWithDefaults(LookupRequest(LookupPayload("4155550188"), UserObject("", "com.eldevex.android", "device", "5.5.1")))
        }
        assertEquals(Category.SCAM, Category.stringToCategory(lookup.category))
    }

    @Test
    fun manageListsAddTypedRecentAndContactNumbersRemoveOneAndBlockACategory() {
        val now = System.currentTimeMillis()
        bgAwait {
            val database = (CCCFApp.componentImpl as SdkComponent).databaseProvider.get()
            val lookup = database.lookupEntityDao()
                .insertEntity(LookupEntity("+13125550177", "Recent Caller", Category.TELEMARKETING, null, null, now))
            database.callLogDao().insertAll(listOf(
                CallLogInfoEntity(now - 60_000, "+13125550177", CallLogDisposition.INCOMING, 0L, lookup, false),
            ))
            // the category settings that the first start's initial sync set up
            OfSetupCategoryDatabaseUseCaseImpl(database.categorySettingDao()).execute()
            AppPreferences(context).performedInitialSync = true
        }
        val activity = launch(R.id.manageFragment)
        val fragment = current(activity) as ManageFragment
        val blockTab = views(fragment.requireView()).filterIsInstance<ManageActionBogusTab>()
            .first { it.disposition == Disposition.BLOCK }

        // Typed by hand: a partial number is refused, a whole one is blocked.
        blockTab.binding.addNumber.performClick()
        idle()
        pickOption(fragment, "tag_BLOCK", 2)
        val manual = dialog(fragment, "tag_manual_BLOCK").requireView()
        val entry = manual.findViewById<AppCompatEditText>(R.id.manage_add_number_manual_number_et)!!
        val add = manual.findViewById<View>(R.id.manage_add_number_manual_action_btn)!!
        entry.setText("(415) 555-01")
        assertFalse(add.isEnabled)
        entry.setText("(415) 555-0142")
        assertTrue(add.isEnabled)
        add.performClick()
        idle()
        assertEquals(Disposition.BLOCK, disposition("+14155550142"))
        blockTab.binding.callerActionList.layOut()
        idle()
        assertTrue(texts(blockTab.binding.callerActionList).any { it.contains("555-0142") })

        // From recent calls.
        blockTab.binding.addNumber.performClick()
        idle()
        pickOption(fragment, "tag_BLOCK", 0)
        val recent = dialog(fragment, "tag_recent_activity_BLOCK").requireView()
            .findViewById<RecyclerView>(R.id.manage_add_number_recent_activity_rv)!!
        recent.layOut()
        idle()
        recent.layOut()
        recent.getChildAt(0).performClick()
        idle()
        assertEquals(Disposition.BLOCK, disposition("+13125550177"))

        // From contacts.
        Robolectric.setupContentProvider(DeviceContacts::class.java, ContactsContract.AUTHORITY)
        blockTab.binding.addNumber.performClick()
        idle()
        pickOption(fragment, "tag_BLOCK", 1)
        val contacts = dialog(fragment, "tag_contact_BLOCK").requireView().findViewById<RecyclerView>(R.id.contact_list)!!
        idle(3000) { contacts.adapter!!.itemCount > 0 }
        contacts.layOut()
        assertTrue(texts(contacts).contains("Dentist"))
        contacts.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        assertEquals(Disposition.BLOCK, disposition("+14155550123"))

        // Long press, then remove.
        blockTab.binding.callerActionList.layOut()
        idle()
        val row = views(blockTab.binding.callerActionList).filterIsInstance<TextView>()
            .first { it.text.contains("555-0142") }
        var item = row.parent as View
        while (item.parent != blockTab.binding.callerActionList) item = item.parent as View
        item.performLongClick()
        val menu: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.delete))
        idle()
        assertEquals(null, disposition("+14155550142"))

        // A category card's sheet blocks the whole category, and the card shows it.
        idle(8000) { !fragment.categoryAdapter.settings.isNullOrEmpty() }
        val categories = fragment.requireView().findViewById<RecyclerView>(R.id.category_list)!!
        categories.layOut()
        views(categories).filterIsInstance<CategorySettingView>().first { it.category == Category.SCAM }.performClick()
        idle()
        pickOption(fragment, "tag_disposition_SCAM", 0)
        idle(3000) { fragment.categoryAdapter.settings!!.first { it.category == Category.SCAM }.disposition == Disposition.BLOCK }
        assertEquals(Disposition.BLOCK, bgAwait {
            (CCCFApp.componentImpl as SdkComponent).categorySettingDao().findByCategory(Category.SCAM)!!.disposition
        })
        categories.layOut()
        val card = views(categories).filterIsInstance<CategorySettingView>().first { it.category == Category.SCAM }
        assertTrue(texts(card).contains(context.getString(R.string.disposition_block)))
    }

    @Test
    fun openManageSheetsAndTheNumberEntryCloseOnARotationAndOpenAgain() {
        bgAwait {
            OfSetupCategoryDatabaseUseCaseImpl((CCCFApp.componentImpl as SdkComponent).categorySettingDao()).execute()
            AppPreferences(context).performedInitialSync = true
        }
        val controller = Robolectric.buildActivity(OffenderMainActivity::class.java).setup()
        idle()
        controller.get().findViewById<BottomNavigationView>(R.id.main_bottom_nav)!!.selectedItemId = R.id.manageFragment
        idle()
        fun rotated(): ManageFragment {
            controller.recreate()
            idle()
            return current(controller.get()) as ManageFragment
        }
        fun addNumber(fragment: Fragment) {
            views(fragment.requireView()).filterIsInstance<ManageActionBogusTab>()
                .first { it.disposition == Disposition.BLOCK }.binding.addNumber.performClick()
            idle()
        }
        fun scamCard(fragment: ManageFragment): View {
            idle(8000) { !fragment.categoryAdapter.settings.isNullOrEmpty() }
            val categories = fragment.requireView().findViewById<RecyclerView>(R.id.category_list)!!
            categories.layOut()
            return views(categories).filterIsInstance<CategorySettingView>().first { it.category == Category.SCAM }
        }
        addNumber(current(controller.get()))
        var fragment = rotated()
        assertEquals(null, fragment.childFragmentManager.findFragmentByTag("tag_BLOCK"))
        addNumber(fragment)
        pickOption(fragment, "tag_BLOCK", 2)
        fragment = rotated()
        assertEquals(null, fragment.childFragmentManager.findFragmentByTag("tag_manual_BLOCK"))
        scamCard(fragment).performClick()
        idle()
        fragment = rotated()
        assertEquals(null, fragment.childFragmentManager.findFragmentByTag("tag_disposition_SCAM"))

        // Opened again, the sheets and the entry work.
        addNumber(fragment)
        pickOption(fragment, "tag_BLOCK", 2)
        val manual = dialog(fragment, "tag_manual_BLOCK").requireView()
        manual.findViewById<AppCompatEditText>(R.id.manage_add_number_manual_number_et)!!.setText("(415) 555-0166")
        manual.findViewById<View>(R.id.manage_add_number_manual_action_btn)!!.performClick()
        idle()
        assertEquals(Disposition.BLOCK, disposition("+14155550166"))
        scamCard(fragment).performClick()
        idle()
        pickOption(fragment, "tag_disposition_SCAM", 0)
        idle(3000) { fragment.categoryAdapter.settings!!.first { it.category == Category.SCAM }.disposition == Disposition.BLOCK }
        assertEquals(Disposition.BLOCK, fragment.categoryAdapter.settings!!.first { it.category == Category.SCAM }.disposition)
    }

    @Test
    fun settingsToggleNotificationsCallCenterAndTheAppAndShowLinksVersionAndDeviceId() {
        val activity = launch(R.id.settingsFragment)
        val fragment = current(activity) as SettingsFragment
        val binding = fragment.binding
        assertEquals("5.5.1.2584", binding.appVersionText.text.toString())
        assertEquals(RegistrationManager.create().licenseKey, binding.deviceIdText.text.toString())

        val notifications = NotificationSettings.create()
        val wasEnabled = notifications.isEnabled
        assertEquals(wasEnabled, binding.blockNotificationsToggle.isChecked)
        binding.blockNotificationsToggle.performClick()
        idle()
        assertEquals(!wasEnabled, notifications.isEnabled)
        assertEquals(!wasEnabled, binding.blockNotificationsToggle.isChecked)
        // once saved, the switch takes the next tap
        binding.blockNotificationsToggle.performClick()
        idle()
        assertEquals(wasEnabled, notifications.isEnabled)

        // Without the overlay permission the switch asks for it; the answer turns the call center on.
        ShadowSettings.setCanDrawOverlays(false)
        while (shadowOf(activity).nextStartedActivityForResult != null) Unit
        binding.callCenterToggle.performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.action)
        assertFalse(PreferenceUtil(context).callCenterEnabled)
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
        idle()
        assertTrue(PreferenceUtil(context).callCenterEnabled)
        assertTrue(binding.callCenterToggle.isChecked)

        // The switch turns the app off and on: checked means off.
        val wasOn = SettingsManager.create().setting
        assertEquals(!wasOn, binding.disableEldevexToggle.isChecked)
        binding.disableEldevexToggle.performClick()
        idle()
        assertEquals(!wasOn, SettingsManager.create().setting)
        assertEquals(wasOn, binding.disableEldevexToggle.isChecked)
        binding.disableEldevexToggle.performClick()
        idle()
        assertEquals(wasOn, SettingsManager.create().setting)

        val links = mapOf(
            binding.faqCard to R.string.settings_faq_link,
            binding.privacyPolicyCard to R.string.settings_about_policy_link,
            binding.termsOfServiceCard to R.string.settings_about_terms_link,
            binding.dontSellCard to R.string.settings_about_dont_sell_link,
            binding.legalCard to R.string.settings_about_policy_link,
        )
        while (shadowOf(activity).nextStartedActivity != null) Unit
        links.forEach { (card, link) ->
            card.performClick()
            val opened: Intent = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals(context.getString(link), opened.dataString)
        }
    }
}
