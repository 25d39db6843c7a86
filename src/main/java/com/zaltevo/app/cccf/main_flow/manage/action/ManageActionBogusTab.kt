/*
 * A vertical LinearLayout that shows the caller actions for one disposition as a paged list, or an
 * empty-state panel when that list is empty. setupTab must run before the view is attached,
 * because onAttachedToWindow reads the lateinit scope, view model, disposition and lifecycle owner
 * it stores. On attach, the tab collects the adapter's load states to switch between list and
 * empty state through decideContent, and it registers an ActivityObserver on the view model's
 * caller actions. onDetachedFromWindow undoes both. Row clicks, long clicks and the add-number
 * entry points are wired to the listeners defined here.
 */
package com.zaltevo.app.cccf.main_flow.manage.action

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltevo.app.cccf.core.usecase.format.CallRecord
import com.zaltevo.app.cccf.main_flow.activity.ActivityObserver
import com.zaltevo.app.cccf.main_flow.details.CallerDetailsFactoryImpl
import com.zaltevo.app.cccf.main_flow.details.CallerDetailsMarker
import com.zaltevo.app.cccf.main_flow.manage.ManageViewModel
import com.zaltevo.app.cccf.main_flow.manage.add_number.ManageAddNumberMenuSheet
import com.zaltevo.app.cccf.main_flow.manage.paging.ActionAdapter
import com.zaltevo.app.cccf.util.PhoneMenuClickListener
import com.zaltevo.app.databinding.EmptyContentBinding
import com.zaltevo.app.databinding.FragmentLookupNumberBinding
import com.zaltevo.cccf_models.domain.model.block_setting.CallerAction
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.cpsdk_ps.PsCpSdk
import com.zaltevo.cpsdk_ps.analytics.AnalyticsSink
import com.zaltevo.cpsdk_ps.analytics.FocoreAnalytics
import com.eldevex.android.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ManageActionBogusTab : LinearLayout {

    // These get initialized by calling setupTab
    internal lateinit var viewModel: ManageViewModel
    /**
     * Picks which caller actions are requested, which texts and icons are used, and which sheet
     * title ManageActionClickListener shows.
     */
    internal lateinit var disposition: Disposition
    internal lateinit var lifecycleScope: CoroutineScope
    internal lateinit var lifecycle: Lifecycle
    private lateinit var viewLifecycleOwner: LifecycleOwner

    /**
     * Stays null until setupTab runs; onAttachedToWindow uses safe calls on it, so with no adapter
     * the load-state collection ends at once.
     */
    internal var adapter: ActionAdapter? = null
    /**
     * Kept only so onDetachedFromWindow can cancel the load-state collection.
     */
    private var loadStateJob: Job? = null
    /**
     * A closure that captures both the observed source and its observer, so detach can unregister
     * without keeping either as a field.
     */
    private var removeCallerActionsObserver: (() -> Unit)? = null
    /**
     * Runs during construction, after super(context, attrs) but before the constructor body. It
     * inflates manage_action_tab into this view, then looks up each child, and fails with an
     * exception naming the resource if one is missing.
     */
    internal val binding: FragmentLookupNumberBinding = let {
        LayoutInflater.from(context).inflate(R.layout.manage_action_tab, this)

        val addNumber = findViewById<TextView>(R.id.add_number)
            ?: throw missingView(this, R.id.add_number)
        val allowBlock = findViewById<LinearLayout>(R.id.allow_block)
            ?: throw missingView(this, R.id.allow_block)
        val callerActionList = findViewById<RecyclerView>(R.id.caller_action_list)
            ?: throw missingView(this, R.id.caller_action_list)
        val emptyContent = findViewById<View>(R.id.empty_content)
            ?: throw missingView(this, R.id.empty_content)
        val emptyBody = emptyContent.findViewById<TextView>(R.id.empty_body)
            ?: throw missingView(emptyContent, R.id.empty_body)
        val emptyTitle = emptyContent.findViewById<TextView>(R.id.empty_title)
            ?: throw missingView(emptyContent, R.id.empty_title)

        FragmentLookupNumberBinding(
            this,
            addNumber,
            allowBlock,
            callerActionList,
            EmptyContentBinding(
                emptyContent as LinearLayout,
                emptyBody,
                emptyTitle
            )
        )
    }
    /**
     * Building the tab throws IllegalStateException with this message unless PsCpSdk has a
     * non-null diComponent.
     */
    internal val analytics: AnalyticsSink = let {
        checkNotNull(PsCpSdk.diComponent) {
            "CPSDK-PS not initialized, call initialize function with required parameters"
        }
        FocoreAnalytics()
    }

    constructor(
        context: Context
    ) : this(context, null)

    /**
     * This body runs after the property initializers, so the layout is already inflated when these
     * params, orientation and background are applied.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )

        orientation = VERTICAL
        setBackgroundResource(R.color.colorPrimary)
    }

    /**
     * getResourceName gives the full package:type/name form, so the message identifies the missing
     * view.
     */
    private fun missingView(parent: View, id: Int): NullPointerException =
        NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Switch between the list and the empty state as the adapter loads
        loadStateJob = lifecycleScope.launch {
            adapter?.loadStateFlow?.collectLatest { loadStates ->
                val showEmptyState = loadStates.refresh is LoadState.NotLoading && adapter?.itemCount == 0
                // Launched in the fragment scope rather than the collector's, so a pending
                // decideContent is not cancelled by collectLatest when the next load state
                // arrives, nor by cancelling loadStateJob.
                lifecycleScope.launch {
                    decideContent(showEmptyState, this@ManageActionBogusTab)
                }
            }
        }

        // Observe the content
        lifecycleScope.launch {
            // Reads the disposition and view model, which are lateinit, so this fails if setupTab
            // has not been called before attach.
            val callerActions = viewModel.getCallerActions(disposition)
            val observer = ActivityObserver(this@ManageActionBogusTab, 1)
            callerActions.observe(viewLifecycleOwner, observer)
            removeCallerActionsObserver = { callerActions.removeObserver(observer) }
        }
    }

    /**
     * Teardown runs before super. Clearing both fields means a second detach does nothing, and a
     * later attach starts a new collection and observer.
     */
    override fun onDetachedFromWindow() {
        loadStateJob?.cancel()
        loadStateJob = null
        removeCallerActionsObserver?.invoke()
        removeCallerActionsObserver = null
        super.onDetachedFromWindow()
    }

    /**
     * Handles adapter row events for one tab, holding the recycler and fragment it needs to show
     * sheets and start activities.
     */
    private class CallerActionListener constructor(
        private val callerDetailsMarker: CallerDetailsMarker,
        private val fragment: Fragment,
        private val recycler: RecyclerView,
        private val viewModel: ManageViewModel
    ) :
        ActionAdapter.ActionCallback {

        /**
         * A record without a callerAction is ignored.
         */
        override fun onActionClick(record: CallRecord.BlockRecord) {
            record.callerAction?.run {
                // The cast throws ClassCastException for any CallerDetailsMarker that is not a
                // CallerDetailsFactoryImpl. The phone number is also used as the sheet's fragment
                // tag.
                val detailsSheet = (callerDetailsMarker as CallerDetailsFactoryImpl).create(phoneNumber)
                detailsSheet.show(fragment.childFragmentManager, phoneNumber)
            }
        }

        override fun onActionLongClick(view: View, record: CallRecord.BlockRecord) {
            // Returns null without a context, and the safe call below then skips show().
            fun getMenu(context: Context?, action: CallerAction): PopupMenu? {
                if (context == null) return null

                // A number already in the CONTACT category gets an edit-contact entry instead of
                // an add-contact one.
                val showAddDialog = action.category != Category.CONTACT

                val disposition = when (action.disposition) {
                    Disposition.VOICEMAIL -> context.getString(R.string.disposition_voicemail)
                    Disposition.ALLOW -> context.getString(R.string.disposition_allow)
                    Disposition.BLOCK -> context.getString(R.string.disposition_block)
                }

                // The delete entry's label embeds the localized disposition, for example the block
                // text on a BLOCK record.
                val deletePhoneString = context.getString(R.string.long_click_menu_delete_caller_action, disposition)

                // The menu is anchored to the long-pressed row view, aligned top and end.
                val menuItem = PopupMenu(context, view, Gravity.TOP or Gravity.END)
                menuItem.inflate(R.menu.caller_long_click_menu)

                val menu = menuItem.menu

                if (showAddDialog) {
                    menu.findItem(R.id.contact).title = context.getString(R.string.long_click_menu_add_contact)
                } else {
                    menu.findItem(R.id.contact).title = context.getString(R.string.long_click_menu_edit_contact)
                }

                menu.findItem(R.id.delete).title = deletePhoneString

                val phoneNumber = action.phoneNumber

                // PhoneMenuClickListener gets the number and two callbacks. One starts an activity
                // for an intent through the recycler's context. The other updates this number's
                // disposition to null in the view model.
                menuItem.setOnMenuItemClickListener(
                    PhoneMenuClickListener(
                        phoneNumber,
                        { intent ->
                            recycler.context?.let { activityContext ->
                                ContextCompat.startActivity(activityContext, intent, null)
                            }
                        },
                        {
                            viewModel.updateCallerActionDisposition(
                                action.phoneNumber, null
                            )
                        }
                    )
                )
                return menuItem
            }

            // Nothing is shown when the record has no callerAction or the view has no context.
            record.callerAction?.let { getMenu(view.context, it) }?.show()
        }
    }

    /**
     * Binds this tab to the given disposition and to the fragment's lifecycle.
     */
    fun setupTab(
        disposition: Disposition,
        viewModel: ManageViewModel,
        fragment: Fragment,
        callerDetailsBottomSheetFactory: CallerDetailsMarker
    ) {
        this.disposition = disposition
        this.viewModel = viewModel
        this.lifecycleScope = fragment.lifecycleScope
        this.lifecycle = fragment.lifecycle
        // Fragment.viewLifecycleOwner throws IllegalStateException when the fragment has no view,
        // so setupTab must run while the fragment's view exists.
        this.viewLifecycleOwner = fragment.viewLifecycleOwner

        fun initializeDispositionVisibility() {
            // The allow_block row is hidden on every tab except ALLOW. Nothing here makes it
            // visible again.
            if (disposition != Disposition.ALLOW) {
                binding.allowBlock.visibility = View.GONE
            }
        }

        fun initializeEmptyMessage() {
            // The title depends on the disposition, while all three tabs share the same body text.
            binding.emptyContent.emptyTitle.setText(
                when (disposition) {
                    Disposition.VOICEMAIL -> R.string.manage_empty_list_title_vm
                    Disposition.ALLOW -> R.string.manage_empty_list_title_allow
                    Disposition.BLOCK -> R.string.manage_empty_list_title_block
                }
            )

            binding.emptyContent.emptyBody.setText(R.string.manage_empty_list_body)
        }

        fun initializeRecyclerView() {
            binding.callerActionList.also { mRecycler ->
                mRecycler.layoutManager = LinearLayoutManager(mRecycler.context)

                // The adapter receives this label and icon for the rows it binds.
                val dispositionString = when (disposition) {
                    Disposition.VOICEMAIL -> R.string.disposition_voicemail
                    Disposition.ALLOW -> R.string.disposition_allow
                    Disposition.BLOCK -> R.string.disposition_block
                }

                val dispositionIcon = when (disposition) {
                    Disposition.BLOCK -> R.drawable.ic_block
                    Disposition.VOICEMAIL -> R.drawable.ic_voicemail_incoming
                    Disposition.ALLOW -> R.drawable.ic_allow
                }

                // Each setupTab call creates a new adapter. onAttachedToWindow picks up whichever
                // adapter is set at attach time.
                adapter = ActionAdapter(
                    dispositionString,
                    dispositionIcon,
                    CallerActionListener(
                        callerDetailsBottomSheetFactory,
                        fragment,
                        mRecycler,
                        viewModel
                    )
                )

                mRecycler.adapter = adapter

                // The empty body and the add-number button open the same sheet, each through its
                // own listener instance.
                binding.emptyContent.emptyBody.setOnClickListener(
                    ManageActionClickListener(this@ManageActionBogusTab, fragment)
                )

                binding.addNumber.setOnClickListener(
                    ManageActionClickListener(this@ManageActionBogusTab, fragment)
                )
            }
        }

        // Visibility, texts and recycler are set up in this order, all from the disposition stored
        // above.
        initializeDispositionVisibility()

        initializeEmptyMessage()

        initializeRecyclerView()
    }
}

/**
 * On click, builds an AddNumberOptionsHandler for the tab and shows a ManageAddNumberMenuSheet
 * with a disposition-specific title. The boolean passed is true for every tab except ALLOW. The
 * sheet is tagged with the disposition name, for example tag_BLOCK. Reading owner.disposition
 * requires setupTab to have run first.
 */
class ManageActionClickListener constructor(
    private val owner: ManageActionBogusTab,
    private val calledFrom: Fragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        AddNumberOptionsHandler(
            owner,
            calledFrom.childFragmentManager
        ).let { handler ->
            ManageAddNumberMenuSheet(
                handler,
                when (owner.disposition) {
                    Disposition.VOICEMAIL -> R.string.manage_bottom_sheet_vming_title
                    Disposition.ALLOW -> R.string.manage_bottom_sheet_allowing_title
                    Disposition.BLOCK -> R.string.manage_bottom_sheet_blocking_title
                },
                owner.disposition != Disposition.ALLOW
            ).apply {
                show(
                    calledFrom.childFragmentManager,
                    ("tag_" + owner.disposition.name)
                )
            }
        }
    }
}
