/*
 * Builds the call log screen: it binds the inflated layout by hand, shows a paged list of call
 * records and lets the user switch between all and blocked calls. The filter menu callback writes
 * filterLiveData, whose flow feeds viewModel.callLog; the results pass through helper steps,
 * become LiveData and are submitted to the adapter. The order of callbacks matters: onCreate takes
 * dependencies from the host component, onCreateView sets binding, and onActivityCreated needs
 * both to build the view model and attach observers. The refresh indicator is turned on before
 * loading and is cleared by any error or load-state emission, while onResume shows the overlay
 * banner only when overlay permission is missing.
 */
package com.zaltevo.app.cccf.main_flow.activity

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.transition.y
import com.zaltevo.app.cccf.base.ActionClickListener
import com.zaltevo.app.cccf.core.di.AppComponent2
import com.zaltevo.app.cccf.core.di.modules.AnalyticsFactory
import com.zaltevo.app.cccf.core.di.modules.AuthServiceFactory
import com.zaltevo.app.cccf.core.usecase.format.CallRecord.CallLogRecord
import com.zaltevo.app.cccf.main_flow.MainFlowFragment
import com.zaltevo.app.cccf.main_flow.activity.paging.CallLogAdapter
import com.zaltevo.app.cccf.main_flow.details.CallerDetailsFactoryImpl
import com.zaltevo.app.cccf.main_flow.details.CallerDetailsMarker
import com.zaltevo.app.cccf.util.PhoneMenuClickListener
import com.zaltevo.app.cccf.widget.filter_menu.CalllogFilterMenu
import com.zaltevo.app.cccf.widget.intercept.InterceptConstraintLayout
import com.zaltevo.app.databinding.CalllogBinding
import com.zaltevo.app.databinding.ComponentLoader
import com.zaltevo.app.databinding.TextPairBinding
import com.zaltevo.cccf_models.domain.model.calllog.CallLogFilter
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.device_config.DeviceConfig
import com.zaltevo.cpsdk.calllog.ktx.observeFilteredCallLogs
import com.zaltevo.cpsdk.registration.RegistrationManager
import com.zaltevo.focore.common.util.PhoneNumberHelper
import com.zaltevo.logr.Logger2
import androidx.viewbinding.ViewBindings
import com.eldevex.android.R
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onEach

/**
 * Shows the call log activity list together with its filter menu, the call
 * statistics and the overlay permission banner.
 */
class ActivityFragment : MainFlowFragment(), CallLogAdapter.ItemListener {

    /**
     * Set only in onCreateView; because it is lateinit, reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: CalllogBinding

    /**
     * The same object as binding.settingsBinding; onResume writes the banner texts through it.
     */
    private lateinit var overlayBanner: ComponentLoader

    /**
     * The same object as binding.toolbarBinding: the first text holds the blocked count and the
     * second holds the identified count.
     */
    lateinit var statistics: TextPairBinding

    /**
     * Created with the fragment as its ItemListener, so row clicks arrive in onRecordClick and
     * onRecordLongClick; it lives as long as the fragment and is attached again to each new
     * RecyclerView.
     */
    val adapter = CallLogAdapter(this)

    private val onRefreshListener: SwipeRefreshLayout.OnRefreshListener = ActivityRefreshListener(this)

    /**
     * Starts at ALL and is written only by FilterMenuCallback; its flow drives
     * observeFilteredCallLogs.
     */
    private val filterLiveData = MutableLiveData(CallLogFilter.ALL)

    /**
     * Obtained from this fragment's own viewModelStore, so it is scoped to the fragment, not to
     * the host activity.
     */
    lateinit var viewModel: CallLogViewModel

    lateinit var emptyContent: y

    /**
     * Set in onCreate; onRecordClick uses it to build the details dialog.
     */
    private lateinit var callerDetailsFactory: CallerDetailsMarker

    /**
     * Turns menu selections into filter values and keeps the menu's dismiss listener registered on
     * the root layout only while the menu is open.
     */
    private inner class FilterMenuCallback : CalllogFilterMenu.FilterMenuListener {
        override fun onAllCallsSelected() {
            // setValue must run on the main thread; picking the same filter again still emits a
            // value downstream.
            filterLiveData.value = CallLogFilter.ALL
        }

        override fun onBlockedSelected() {
            filterLiveData.value = CallLogFilter.BLOCKED
        }

        override fun onOpened() {
            binding.rootLayout.addListener(binding.filterMenu.getOnClickDismissListener())
        }

        override fun onClosed() {
            // Removal works only if getOnClickDismissListener returns an instance equal to the one
            // added in onOpened.
            binding.rootLayout.listeners.remove(binding.filterMenu.getOnClickDismissListener())
        }
    }

    /**
     * A single instance, so the same callback object is passed to the menu every time.
     */
    private val filterMenuListener = FilterMenuCallback()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws if the host is not a BaseMainActivity or if its component is not an
        // ActivityComponentImpl; the values set here must exist before onViewCreated and
        // onActivityCreated use them.
        val component = requireBaseActivity().mainActivityComponent as AppComponent2.ActivityComponentImpl
        preferences = component.appComponent.preferenceUtilProvider.get()
        viewModelProviderFactory = AppComponent2.viewModelFactory(component.appComponent)
        registration = RegistrationManager.create()
        flowable = AuthServiceFactory.provideAuthService()
        numberChangeAssistant = AppComponent2.createNumberChangeAssistant(component.appComponent)
        val deviceConfig: DeviceConfig = component.appComponent.deviceConfig
        cpAnalytics = AnalyticsFactory.provideAnalytics()
        callerDetailsFactory = CallerDetailsFactoryImpl()
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_activity, container, false)

        // Binds the layout's views by ID; a missing view fails with its resource name.
        var missingParent: View = view
        var missingId = R.id.activity_list
        // Before each lookup, missingId (and missingParent for nested views) is updated, so a null
        // lookup jumps out of this labelled block with both naming the missing view.
        run bind@{
            val activityList = ViewBindings.findChildViewById<RecyclerView>(view, R.id.activity_list) ?: return@bind
            // The layout root must be an InterceptConstraintLayout, or this cast throws.
            val rootLayout = view as InterceptConstraintLayout
            missingId = R.id.button_holder
            val buttonHolder = ViewBindings.findChildViewById<View>(view, R.id.button_holder) ?: return@bind
            missingId = R.id.empty_content
            val emptyContentView = ViewBindings.findChildViewById<View>(view, R.id.empty_content) ?: return@bind
            val emptyContentBinding = y(emptyContentView as LinearLayout, 1)
            missingId = R.id.filter_menu
            val filterMenu = ViewBindings.findChildViewById<CalllogFilterMenu>(view, R.id.filter_menu) ?: return@bind
            missingId = R.id.overlay
            val overlayView = ViewBindings.findChildViewById<View>(view, R.id.overlay) ?: return@bind

            // The overlay's children are searched inside the overlay view, not the root.
            missingParent = overlayView
            missingId = R.id.overlay_action_tv
            val overlayActionTv = ViewBindings.findChildViewById<TextView>(overlayView, R.id.overlay_action_tv) ?: return@bind
            missingId = R.id.overlay_title
            val overlayTitle = ViewBindings.findChildViewById<TextView>(overlayView, R.id.overlay_title) ?: return@bind
            val overlayBinding = ComponentLoader(overlayView as ConstraintLayout, overlayActionTv, overlayTitle)

            missingParent = view
            missingId = R.id.statistics
            val statisticsView = ViewBindings.findChildViewById<View>(view, R.id.statistics) ?: return@bind

            // The statistics texts are searched inside the statistics view.
            missingParent = statisticsView
            missingId = R.id.blocked_number
            val blockedNumber = ViewBindings.findChildViewById<TextView>(statisticsView, R.id.blocked_number) ?: return@bind
            missingId = R.id.blocked_title
            val blockedTitle = ViewBindings.findChildViewById<TextView>(statisticsView, R.id.blocked_title) ?: return@bind
            missingId = R.id.identified_number
            val identifiedNumber = ViewBindings.findChildViewById<TextView>(statisticsView, R.id.identified_number) ?: return@bind
            missingId = R.id.identified_title
            val identifiedTitle = ViewBindings.findChildViewById<TextView>(statisticsView, R.id.identified_title) ?: return@bind
            val statisticsBinding = TextPairBinding(statisticsView as LinearLayout,
                    blockedNumber, blockedTitle, identifiedNumber, identifiedTitle)

            missingParent = view
            missingId = R.id.swipe_refresh
            val swipeRefresh = ViewBindings.findChildViewById<SwipeRefreshLayout>(view, R.id.swipe_refresh) ?: return@bind
            missingId = R.id.title
            val title = ViewBindings.findChildViewById<TextView>(view, R.id.title) ?: return@bind

            binding = CalllogBinding(rootLayout, activityList, rootLayout, buttonHolder, emptyContentBinding,
                    filterMenu, overlayBinding, statisticsBinding, swipeRefresh, title)
            emptyContent = emptyContentBinding
            statistics = binding.toolbarBinding
            overlayBanner = binding.settingsBinding
            binding.emptyText.setOnClickListener(ActivityClickListener.INSTANCE)
            binding.recyclerView.apply {
                layoutManager = LinearLayoutManager(context)
                // The this@ActivityFragment qualifier is needed because inside apply a plain
                // adapter would mean RecyclerView's own adapter property.
                adapter = this@ActivityFragment.adapter
            }
            binding.refreshLayout.apply {
                setOnRefreshListener(onRefreshListener)
                setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent)
            }
            // Overlay banner call-to-action click listener
            (overlayBanner.overlayComponent as TextView).setOnClickListener(ActionClickListener(this, 2))
            // A non-local return out of the run lambda, so onCreateView returns here only when
            // every lookup succeeded.
            return binding.rootLayout
        }
        // Reached only after a failed lookup; the message ends with the resource name in
        // package:id/entry form, for example id/title when the title view is absent.
        throw NullPointerException("Missing required view with ID: " +
                missingParent.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the dismiss listener in case the view is destroyed while the menu is still open.
        binding.rootLayout.listeners.remove(binding.filterMenu.getOnClickDismissListener())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Logger2.logger.info("onActivityCreated")

        // Uses the factory set in onCreate.
        viewModel = ViewModelProvider(viewModelStore, viewModelProviderFactory).get(CallLogViewModel::class.java)
        // Both filter observers are tied to viewLifecycleOwner, so they are dropped with the view
        // and are not doubled when the view is recreated.
        viewModel.filter.observe(viewLifecycleOwner, Observer { logFilter ->
            binding.emptyText.text = getString(
                when (logFilter) {
                    // Only BLOCKED gets its own empty message; ALL and any other value use the
                    // general one.
                    CallLogFilter.BLOCKED -> R.string.empty_blocked_list
                    else -> R.string.empty_activity_list
                }
            )
        })
        viewModel.filter.observe(viewLifecycleOwner, FragmentObserver(this, 0))

        binding.filterMenu.setFilterMenuListener(filterMenuListener, false)

        // Each statistics emission rewrites both counts through formatCount.
        viewModel.statistics.observe(viewLifecycleOwner, Observer { stats ->
            statistics.firstText.text = formatCount(stats.blocked)
            statistics.secondText.text = formatCount(stats.identified)
        })
        // Shown before the first load; the error observer and the load-state collector below turn
        // it off.
        binding.refreshLayout.isRefreshing = true

        // Observe and show list data.
        val callLogs = viewModel.callLog
            .observeFilteredCallLogs(filterLiveData.asFlow())
            .onEach { CallLogFilterCollector(viewModel, filterLiveData).collect() }
            .catch { CallLogErrorHandler(viewModel).handle(it) }
            .asLiveData()
            .switchMap { PagingListMapper(viewModel).apply(it) }
            .map { data ->
                StatisticsUpdater(viewModel).apply(data)
            }

        // Upstream, onEach runs CallLogFilterCollector for every emission, and catch hands a
        // failure to CallLogErrorHandler, after which that flow stops. asLiveData collects only
        // while observed, switchMap swaps to PagingListMapper's LiveData for each new value, and
        // map passes it through StatisticsUpdater. submitData is given the view lifecycle, so
        // paging work stops with the view.
        callLogs.observe(viewLifecycleOwner) { pagingData ->
            adapter.submitData(viewLifecycleOwner.lifecycle, pagingData)
        }

        // Any error emission hides the indicator; the error value itself is ignored here.
        viewModel.error.observe(viewLifecycleOwner) {
            binding.refreshLayout.isRefreshing = false
        }

        // Runs in the view's scope, and only while resumed. Every load-state
        // emission clears the indicator.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            // launchWhenResumed suspends this collector while the view is below RESUMED; it does
            // not cancel it.
            adapter.loadStateFlow.collectLatest {
                binding.refreshLayout.isRefreshing = false
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger2.logger.log("onActivityResult = $requestCode, $resultCode")
    }

    /**
     * Throws NullPointerException when callLogInfo is null. The menu gets the E.164 form of the
     * number, or the raw number when toE164 returns an empty string. Intents are started through
     * the activity, so nothing starts once the fragment is detached.
     */
    override fun onRecordLongClick(view: View, record: CallLogRecord) {
        val callLog = record.callLogInfo!!
        val callback: Function1<Intent, Unit> =
            { intent -> activity?.startActivity(intent) }
        val number =
            PhoneNumberHelper.toE164(callLog.phoneNumber)
                       .takeIf(String::isNotEmpty) ?: callLog.phoneNumber

        // Without a context no menu is shown.
        view.context?.let { context ->
            // For new contacts use add contact menu item title otherwise show edit
            // contact menu item title.
            val isContact = callLog.category == Category.CONTACT

            val popupMenu = PopupMenu(context, view, Gravity.TOP or Gravity.END).apply {
                inflate(R.menu.caller_long_click_menu)
                menu.apply {
                    // Menu Title
                    findItem(R.id.contact).title = when (isContact) {
                        true -> context.getString(R.string.long_click_menu_edit_contact)
                        else -> context.getString(R.string.long_click_menu_add_contact)
                    }

                    // Delete is not offered from this menu.
                    findItem(R.id.delete).isVisible = false
                }

                setOnMenuItemClickListener(PhoneMenuClickListener(number, callback, null))
            }

            popupMenu.show()
        }
    }

    override fun onRecordClick(record: CallLogRecord) {
        Logger2.logger.log("LogObject clicked: $record")
        cpAnalytics.track("activity_tab_record_click", null, null)
        Logger2.logger.log("FireAnalytics user selected a record from activity list")
        // For private records the alert appears only when a BaseMainActivity host is attached; no
        // details dialog is opened.
        if (record.isPrivate) {
            getHostActivity()?.showAlertDialog(
                    getString(R.string.general_private_number),
                    getString(R.string.private_number_no_action_text),
                    getString(R.string.general_text_dismiss))
        } else {
            val callLog = record.callLogInfo!!
            val number = callLog.phoneNumber
            // The phone number also serves as the dialog's fragment tag.
            callerDetailsFactory.create(number)
                .show(childFragmentManager, callLog.phoneNumber)
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so returning from the system settings updates the banner right
        // away.
        context?.let { context ->
            if (!Settings.canDrawOverlays(context)) {
                this@ActivityFragment.context?.let { bannerContext ->
                    val title = bannerContext.getString(R.string.of_overlay_banner_title)
                    val text = bannerContext.getString(R.string.of_overlay_banner_cta_text)
                    (overlayBanner.firebaseComponent as TextView).text = title
                    (overlayBanner.overlayComponent as TextView).text = text
                }
                (binding.settingsBinding.contactComponent as View).visibility = View.VISIBLE
            } else {
                (binding.settingsBinding.contactComponent as View).visibility = View.GONE
            }
        }
    }

    companion object {
        const val INITIAL_INDEX = 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView and before onActivityCreated; cpAnalytics was set in onCreate.
        cpAnalytics.track("activity_tab_view")
        Logger2.logger.log("FireAnalytics user viewing activity tab")
    }

    /**
     * Adds locale-dependent digit grouping using the default locale, so 1234567 becomes
     * "1,234,567" in an English locale.
     */
    fun formatCount(count: Int) = "%,d".format(count)

}
