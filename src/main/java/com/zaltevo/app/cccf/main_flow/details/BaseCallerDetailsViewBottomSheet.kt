/*
 * Shows a bottom sheet of caller details for the phone number passed in the fragment arguments,
 * and lets the user allow or block that number or file a quick report. onCreate reads the number,
 * onCreateDialog inflates the layout and builds the bindings, and onActivityCreated gets the
 * activity-scoped OfCallerDetailsViewModel and starts the observers that fill the sheet. The
 * fragment instance is shared state: the observers, DispositionRadioListener and
 * QuickReportListener all read and write its lateinit fields. formattedCaller is set only once the
 * first identity arrives.
 */
package com.zaltevo.app.cccf.main_flow.details

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import com.zaltevo.app.cccf.base.ActionClickListener
import com.zaltevo.app.cccf.base.BaseActivity
import com.zaltevo.app.cccf.base.BaseBottomSheetFragment
import com.zaltevo.app.cccf.core.usecase.format.CallRecord.IdentityRecord
import com.zaltevo.app.cccf.main.WriterObserver
import com.zaltevo.app.cccf.main_flow.details.offender.ObserveCallerFunction
import com.zaltevo.app.cccf.main_flow.details.offender.OfCallerDetailsViewModel
import com.zaltevo.app.cccf.main_flow.details.offender.RecentActivityTimesFetcher
import com.zaltevo.app.cccf.util.SingleEventLiveData
import com.zaltevo.app.cccf.widget.CategoryChip
import com.zaltevo.app.cccf.widget.QuickReport
import com.zaltevo.app.cccf.widget.ToggleableRadioButton
import com.zaltevo.app.databinding.ContactItemBinding
import com.zaltevo.app.databinding.ScrollChipBinding
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.cpsdk.blocking.ktx.observeDisposition
import com.zaltevo.cpsdk.identity.ktx.observeIdentity
import com.zaltevo.logr.Logger2
import com.google.android.material.bottomsheet.BottomSheetDialog
import androidx.viewbinding.ViewBindings
import com.zaltevo.app.cccf.core.usecase.format.CallRecord
import com.zaltevo.app.cccf.util.Event2
import com.zaltevo.app.cccf.main_flow.details.offender.updateIdentityWithReportedCategory
import com.eldevex.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

abstract class BaseCallerDetailsViewBottomSheet : BaseBottomSheetFragment() {

    lateinit var phoneNumber: String
    lateinit var viewModel: OfCallerDetailsViewModel
    lateinit var formattedCaller: IdentityRecord
    lateinit var binding: ScrollChipBinding
    lateinit var pnbBinding: ContactItemBinding
    lateinit var activityBinding: androidx.appcompat.widget.i
    val radioChangeListener = DispositionRadioListener(this)
    val reportListener = QuickReportListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument throws IllegalStateException here, before onCreateDialog runs, so
        // later code can rely on phoneNumber being set.
        phoneNumber = arguments?.getString("extra_phone_phone")
            ?: error("Caller Details shown without a phone number")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx = requireContext()
        val dialog = BottomSheetDialog(ctx, theme)
        val inflater = LayoutInflater.from(context)
        // The layout is inflated with no parent and is attached to the dialog only by
        // setContentView below.
        val contentView = inflater.inflate(
            R.layout.cf_caller_details_view_bottom_sheet,
            null,
            false
        )

        // Looks up a view among this view's children, failing with the view's resource name
        fun <T : View> View.findRequiredView(id: Int): T =
            ViewBindings.findChildViewById<T>(this, id)
                ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(id)))

        // Each lookup throws NullPointerException naming the missing ID, so a layout that lacks
        // any of these views fails while the dialog is built.
        val chip = contentView.findRequiredView<CategoryChip>(R.id.category_chip)
        val cityState = contentView.findRequiredView<TextView>(R.id.city_state)
        val name = contentView.findRequiredView<TextView>(R.id.name)
        val number = contentView.findRequiredView<TextView>(R.id.number)
        val quickReport = contentView.findRequiredView<QuickReport>(R.id.quick_report)
        // The group is looked up as a plain View and cast to RadioGroup when the binding is built,
        // and its two buttons are searched only among its children.
        val radioGroup = contentView.findRequiredView<View>(R.id.radio_group)
        val radioAllow = radioGroup.findRequiredView<ToggleableRadioButton>(R.id.radio_allow)
        val radioBlock = radioGroup.findRequiredView<ToggleableRadioButton>(R.id.radio_block)
        // The allow button is passed before the block button; elsewhere target is treated as the
        // allow button and key as the block button.
        val radioGroupBinding = ContactItemBinding(radioGroup as RadioGroup, radioAllow, radioBlock)
        val recentActivity = contentView.findRequiredView<View>(R.id.recent_activity)
        val emptyRecentActivity = recentActivity.findRequiredView<TextView>(R.id.empty_recent_activity)
        val recentActivityBinding =
            androidx.appcompat.widget.i(recentActivity as LinearLayout, emptyRecentActivity, 2)

        // The root NestedScrollView and every child view go into one ScrollChipBinding, which the
        // observers later write to.
        binding = ScrollChipBinding(
            contentView as NestedScrollView,
            chip,
            cityState,
            name,
            number,
            quickReport,
            radioGroupBinding,
            recentActivityBinding
        ).also {
            it.quickReport.setOnQuickReportActionListener(reportListener)
            it.titleText.setOnClickListener(ActionClickListener(this@BaseCallerDetailsViewBottomSheet, 3))
        }
        // These aliases give other code, such as observeIdentityCoroutine, direct access to the
        // radio buttons.
        pnbBinding = binding.chipBinding
        activityBinding = binding.appCompatBinding

        // For example, "+15551234567" keeps both buttons enabled, while "" or "Unknown" disables
        // them.
        if (phoneNumber.isBlank() || Regex("[a-zA-Z]+").containsMatchIn(phoneNumber)) {
            // numbers that are blank or contain letters can neither be allowed nor blocked
            pnbBinding.target.isEnabled = false
            pnbBinding.key.isEnabled = false
        }

        // The root scroll view becomes the dialog content; the dialog was built with the theme
        // from getTheme.
        dialog.setContentView(binding.scrollView)
        return dialog
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogTransparentTheme

    override fun onDismiss(dialog: DialogInterface) {
        // The cached chips live in QuickReport.ChipCache and outlive this sheet. Removing them
        // from the container lets another sheet add them, and unchecking them means the next sheet
        // starts with nothing selected.
        binding.quickReport.chipsContainer.removeAllViews()
        for (chip in QuickReport.ChipCache.chips) {
            chip.isChecked = false
        }
        super.onDismiss(dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        activity?.apply {
            // The store belongs to the activity, so the view model is shared with the activity and
            // outlives this sheet. binding is already set at this point because the dialog was
            // created earlier.
            viewModel = ViewModelProvider(
                viewModelStore,
                viewModelProviderFactory
            )[OfCallerDetailsViewModel::class.java]

            with(viewModel) {
                // combine emits only after both flows have emitted once, then on every change of
                // either. This sheet is the lifecycle owner, so observation ends when the sheet is
                // destroyed.
                cpIdentity.observeIdentity(phoneNumber)
                    .combine(cpsdkBlocking.blocking.observeDisposition(phoneNumber)) { identity, disposition ->
                        ObserveCallerFunction(this).invoke(identity, disposition)
                    }
                    .asLiveData()
                    .observe(this@BaseCallerDetailsViewBottomSheet, DetailsObserver(this@BaseCallerDetailsViewBottomSheet, 0))

                // A new instance is stored on the shared view model each time this runs, and this
                // sheet observes it through WriterObserver.
                dispositionUpdatesObservable = SingleEventLiveData<Event2<OfCallerDetailsViewModel.Update>>().also {
                    it.observe(this@BaseCallerDetailsViewBottomSheet, WriterObserver(this@BaseCallerDetailsViewBottomSheet, 1))
                }

                // Use date within past 30 days
                val dateNumDaysAgo = System.currentTimeMillis() - 2592000000L

                // The cutoff is now minus 30 × 86,400,000 ms = 2,592,000,000 ms. The fetcher gets
                // the view model, the number, that cutoff and this LiveData, which
                // RecentActivityObserver receives together with the activity.
                MutableLiveData<List<CallRecord.CallLogRecord>>().also {
                    // The fetch runs in viewModelScope, so it is tied to the view model's lifetime
                    // rather than the sheet's, while the observation below ends with the sheet.
                    viewModelScope.launch {
                        RecentActivityTimesFetcher(this@with, phoneNumber, dateNumDaysAgo, 5, it).fetch()
                    }
                    it.observe(
                        this@BaseCallerDetailsViewBottomSheet,
                        RecentActivityObserver(
                            this@BaseCallerDetailsViewBottomSheet,
                            this@apply
                        )
                    )
                }

                // Errors from the view model reach ViewModelObserver only while this sheet is
                // alive.
                errorLiveData.observe(this@BaseCallerDetailsViewBottomSheet,
                    ViewModelObserver(this@BaseCallerDetailsViewBottomSheet, 0))
            }
        }
    }

    /**
     * wasRoboCall keeps the last answer the user gave, starting at false, and is read when a
     * category report is confirmed.
     */
    inner class QuickReportListener : QuickReport.OnQuickReportActionListener {
        var wasRoboCall = false
        override fun onDetailsRequested() {
            Logger2.debug("onFileDetailedReportClicked")
            // formattedCaller is lateinit and set only by the first identity emission; until then
            // nothing happens.
            if (this@BaseCallerDetailsViewBottomSheet::formattedCaller.isInitialized &&
                formattedCaller.phoneNumber != "") {
                // The E.164 form of the number is passed under "phone_number" to the detailed
                // reporting screen.
                val bundle = Bundle()
                bundle.putSerializable("phone_number", formattedCaller.e164PhoneNumber)
                findNavController().navigate(R.id.reportingOneFragment, bundle, null)
            }
        }

        override fun onRoboCallAnswered(questionAnswer: Boolean) {
            Logger2.debug("onWasRoboCall $questionAnswer")
            wasRoboCall = questionAnswer
        }

        /**
         * The confirmation is shown only when the host is a BaseActivity; otherwise nothing is
         * reported. On confirm, the update runs on the IO dispatcher in viewModelScope, and
         * submitCategory is called right away without waiting for it.
         */
        override fun onCategorySelected(category: Category, submitCategory: () -> Unit) {
            Logger2.debug("onCategorySelected ${category.name}")
            val categoryName = getString(category.nameRes)
            (activity as? BaseActivity)?.showAlertDialog(
                getString(R.string.quick_report_confrim_title, categoryName),
                message = null,
                positiveButtonTxt = getString(R.string.general_text_confirm),
                cancelText = getString(R.string.general_text_cancel),
                onConfirm = {
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        viewModel.updateIdentityWithReportedCategory(phoneNumber, category, wasRoboCall)
                    }
                    submitCategory()
                }
            )
        }
    }

    companion object {
        const val NO_FLAGS = 0
    }
}
