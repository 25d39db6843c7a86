/*
 * Runs the number lookup screen. onCreateView binds the views by hand and sets up the results
 * list, section headers, search field listeners and keyboard hiding. onActivityCreated sends typed
 * text through a LiveData into progressiveSearchLookup and LocalSearchFlow, then shows each
 * emission as section titles plus list rows. A row tap relaunches the lookup in the background and
 * opens caller details. A long press opens a popup with contact and delete actions. binding must
 * be set in onCreateView before onActivityCreated uses it, and the click handlers rely on
 * viewModel having been assigned there.
 */
package com.zaltevo.app.cccf.main_flow.lookup

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltevo.app.cccf.core.di.AppComponent2
import com.zaltevo.app.cccf.core.di.modules.AnalyticsFactory
import com.zaltevo.app.cccf.core.di.modules.AuthServiceFactory
import com.zaltevo.app.cccf.intro.IntroClickListener
import com.zaltevo.app.cccf.main.WriterObserver
import com.zaltevo.app.cccf.main_flow.MainFlowFragment
import com.zaltevo.app.cccf.main_flow.activity.FragmentObserver
import com.zaltevo.app.cccf.main_flow.details.CallerDetailsFactoryImpl
import com.zaltevo.app.cccf.main_flow.details.CallerDetailsMarker
import com.zaltevo.app.cccf.util.PhoneMenuClickListener
import com.zaltevo.app.cccf.widget.SectionHeaderDecoration
import com.zaltevo.app.cccf.widget.intercept.InterceptConstraintLayout
import com.zaltevo.app.cccf.widget.intercept.InterceptTarget
import com.zaltevo.app.databinding.FragmentLookupNumberBinding
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.device_config.DeviceConfig
import com.zaltevo.cccf_models.domain.model.lookup.LookupInfo
import com.zaltevo.cccf_models.domain.model.lookup.LookupSource
import com.zaltevo.cpsdk.lookup.ktx.progressiveSearchLookup
import com.zaltevo.cpsdk.registration.RegistrationManager
import com.zaltevo.focore.common.util.PhoneNumberHelper
import com.zaltevo.logr.Logger2
import androidx.viewbinding.ViewBindings
import androidx.lifecycle.lifecycleScope
import com.zaltevo.app.cccf.App
import com.zaltevo.app.databinding.EmptyContentBinding
import com.eldevex.android.R
import kotlinx.coroutines.launch

internal class LookupNumberFragment : MainFlowFragment(), LookupResultsAdapter.LookupActionListener {
    /**
     * The adapter gets this fragment as its LookupActionListener, so row taps and long presses
     * come back to onItemClick and onItemLongClick.
     */
    private val adapter = LookupResultsAdapter(this)
    /**
     * The collector in onActivityCreated writes titlesBySource and SectionHeaderDecoration reads
     * it, so headers always follow the latest emission.
     */
    private val sourceTitles = SourceTitles()
    val keyListener = LookupKeyListener(this)

    lateinit var viewModel: LookupNumberViewModel
    lateinit var binding: FragmentLookupNumberBinding
    private lateinit var callerDetailsFactory: CallerDetailsMarker
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast to AppComponent2 throws ClassCastException if the application's component is of
        // another type.
        val appComponent = (requireActivity().application as App).component as AppComponent2
        preferences = appComponent.preferenceUtilProvider.get()
        viewModelProviderFactory = AppComponent2.viewModelFactory(appComponent)
        registration = RegistrationManager.create()
        flowable = AuthServiceFactory.provideAuthService()
        numberChangeAssistant = AppComponent2.createNumberChangeAssistant(appComponent)
        val deviceConfig: DeviceConfig = appComponent.deviceConfig
        cpAnalytics = AnalyticsFactory.provideAnalytics()
        callerDetailsFactory = CallerDetailsFactoryImpl()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Starts empty; each edit replaces the value with the whole current text, and a null
        // Editable becomes an empty string.
        val searchText = MutableLiveData("")
        binding.searchEntry.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    searchText.value = s?.toString().orEmpty()
                }
            }
        )
        // The ViewModel is scoped to this fragment, so the same instance is returned while the
        // fragment lives.
        viewModel = ViewModelProvider(this, viewModelProviderFactory).get(LookupNumberViewModel::class.java)
        // Collection is tied to the view lifecycle and is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            // run makes cpLookup resolve as a member of viewModel. asFlow turns each text change
            // into a search input.
            val searchFlow = viewModel.run { cpLookup.progressiveSearchLookup(searchText.asFlow()) }
            val infoFlow = LocalSearchFlow(searchFlow, viewModel)
            // Each emission splits into a position-to-source map used for headers and the list of
            // rows.
            infoFlow.collect { (titles, apps) ->
                sourceTitles.titlesBySource = titles
                // An empty list shows the empty-content view and hides the list; a list with rows
                // does the reverse.
                val no_items = apps.isEmpty()
                val emptyContent = binding.emptyContent.root
                emptyContent.visibility = if (no_items) View.VISIBLE else View.GONE
                binding.resultList.visibility = if (no_items) View.GONE else View.VISIBLE
                adapter.items = apps
                // The whole list is replaced, so the adapter is told to redraw everything.
                adapter.notifyDataSetChanged()
            }
        }
        viewModel.lookupResult.observe(viewLifecycleOwner, WriterObserver(this, 2))
        viewModel.lookupError.observe(viewLifecycleOwner, FragmentObserver(this, 1))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is not attached here; the container only supplies layout parameters.
        val layout = inflater.inflate(R.layout.fragment_lookup_number, container, false)
        // Look up each child view; the id of the first one missing is reported
        var missingId = R.id.empty_content
        val emptyView: View? = ViewBindings.findChildViewById<View>(layout, R.id.empty_content)
        if (emptyView != null) {
            val emptyContent = EmptyContentBinding.bind(emptyView)
            missingId = R.id.lookup_title
            val lookupTitle = ViewBindings.findChildViewById<View>(layout, R.id.lookup_title) as TextView?
            if (lookupTitle != null) {
                missingId = R.id.result_list
                val resultList = ViewBindings.findChildViewById<View>(layout, R.id.result_list) as RecyclerView?
                if (resultList != null) {
                    missingId = R.id.searchEntry
                    val searchEntry = ViewBindings.findChildViewById<View>(layout, R.id.searchEntry) as EditText?
                    if (searchEntry != null) {
                        // Throws ClassCastException if the root of the layout is not an
                        // InterceptConstraintLayout.
                        val root = layout as InterceptConstraintLayout
                        binding = FragmentLookupNumberBinding(root, emptyContent, lookupTitle, resultList, searchEntry)
                        resultList.layoutManager = LinearLayoutManager(root.context)
                        resultList.adapter = adapter
                        // The decoration asks sourceTitles which header to draw above each
                        // position.
                        resultList.addItemDecoration(SectionHeaderDecoration(resultList.context, sourceTitles))
                        binding.searchEntry.setOnClickListener(IntroClickListener(this, 1))
                        androidx.core.math.c.A(binding.searchEntry, R.drawable.ic_search, R.color.colorTextSecondary)
                        binding.searchEntry.setOnKeyListener(keyListener)
                        // When the root reports a hit for this target, the keyboard is hidden; if
                        // getHostActivity() is null, nothing happens.
                        binding.root.addListener(object : InterceptTarget(binding.searchEntry) {
                            override fun onHit() {
                                getHostActivity()?.hideKeyboard(binding.searchEntry)
                            }
                        })
                        // Tracked each time the view is created, not once per fragment.
                        cpAnalytics.track("lookup_tab_view")
                        Logger2.logA("FireAnalytics user viewed the lookup tab")
                        return layout
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(missingId))
    }

    companion object {
        const val ZERO = 0
    }

    /**
     * Clearing the text fires afterTextChanged, which resets searchText and feeds an empty query
     * into the search flow. The dialog tag joins "lookup_" with the number.
     */
    fun showCallerDetails(info: LookupInfo) {
        binding.searchEntry.text.clear()
        callerDetailsFactory.create(info.phoneNumber).show(childFragmentManager, "lookup_" + info.phoneNumber)
    }

    override fun onItemClick(lookupInfo: LookupInfo) {
        val phoneNumber = lookupInfo.phoneNumber
        // Runs on the IO dispatcher in viewModelScope, so the relaunch can outlive this view. The
        // details dialog opens right away without waiting for it.
        viewModel.viewModelScope.launch(kotlinx.coroutines.Dispatchers.IO) {
            relaunchLookupCoroutine(viewModel, phoneNumber)
        }
        showCallerDetails(lookupInfo)
    }

    override fun onItemLongClick(view: View, lookupInfo: LookupInfo) {
        // Uses activity?, so nothing starts if the fragment is detached.
        val onIntent: (Intent) -> Unit = { intent: Intent ->
            activity?.startActivity(intent)
        }
        // The removal is launched without waiting, so the analytics event is tracked before the
        // removal finishes.
        val onDelete: () -> Unit = {
            viewModel.viewModelScope.launch {
                removeFromHistoryCoroutine(viewModel, lookupInfo.phoneNumber)
            }
            cpAnalytics.track("lookup_tab_delete", null, null)
            Logger2.logA("FireAnalytics User selected to delete a number/record from their lookup history")
        }
        // Prefers the E.164 form; when the conversion returns an empty string, the raw number is
        // used instead.
        var phoneNumber = PhoneNumberHelper.instance.toE164(lookupInfo.phoneNumber)
        if (phoneNumber.isEmpty()) {
            phoneNumber = lookupInfo.phoneNumber
        }
        val context = view.context
        val menu: PopupMenu?
        if (context == null) {
            menu = null
        } else {
            // A CONTACT row gets the "edit contact" title and any other category gets "add
            // contact". Delete stays visible only for rows from lookup history.
            val notContact = lookupInfo.category != Category.CONTACT
            val fromHistory = lookupInfo.source == LookupSource.LOOKUP_HISTORY
            val deleteTitle = context.getString(R.string.long_click_menu_delete_lookup)
            menu = PopupMenu(context, view, Gravity.TOP or Gravity.END)
            menu.inflate(R.menu.caller_long_click_menu)
            val items = menu.menu
            items.findItem(R.id.contact).title =
                if (notContact) context.getString(R.string.long_click_menu_add_contact)
                else context.getString(R.string.long_click_menu_edit_contact)
            val deleteItem = items.findItem(R.id.delete)
            if (!fromHistory) {
                deleteItem.isVisible = false
            }
            // The title is set even when the item is hidden.
            deleteItem.title = deleteTitle
            // The listener gets the formatted number along with the intent and delete callbacks.
            menu.setOnMenuItemClickListener(PhoneMenuClickListener(phoneNumber, onIntent, onDelete))
        }
        menu?.show()
    }

    /**
     * Turns an adapter position into a header label. For example, with titles {0: CONTACTS, 3:
     * LOOKUP_HISTORY}, position 0 gives "Contacts", position 3 gives "Lookup History", and every
     * other position gives null, so no header is drawn there.
     */
    class SourceTitles : SectionHeaderDecoration.HeaderProvider {
        var titlesBySource: Map<Int, LookupSource>? = null
        /**
         * A null map or a position missing from it returns null before the when is reached.
         */
        override fun headerFor(position: Int): String? = when (titlesBySource?.get(position) ?: return null) {
            LookupSource.CONTACTS -> "Contacts"
            LookupSource.RECENT_ACTIVITY -> "Recent Activity"
            LookupSource.LOOKUP_HISTORY -> "Lookup History"
        }
    }
}
