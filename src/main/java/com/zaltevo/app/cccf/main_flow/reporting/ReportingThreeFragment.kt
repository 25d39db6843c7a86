/*
 * Last page of the reporting flow: it offers the reasons held in the view model's actions as
 * checkboxes and tracks which ones the user ticks. onCreateView inflates the layout, wraps its
 * required views in a binding and wires the submit, previous and close buttons. onActivityCreated
 * runs after the base class resolves the number and view model; it then registers a
 * LiveDataObserver for the caller details and builds one checkbox per reason. Ticking and
 * unticking a box keeps selectedItems in step, and submit hands the fragment to a
 * VerificationMultiClickListener.
 */
package com.zaltevo.app.cccf.main_flow.reporting

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.zaltevo.app.databinding.ReportingThreeBinding
import com.zaltevo.app.cccf.intro.verification.VerificationMultiClickListener
import com.zaltevo.app.cccf.main_flow.manage.add_number.LiveDataObserver
import com.zaltevo.app.cccf.widget.CategoryChip
import com.zaltevo.cccf_models.domain.report.ReportCategory
import com.zaltevo.cccf_models.domain.report.ReportReason
import com.eldevex.android.R

class ReportingThreeFragment : BaseReportingFragment() {
    lateinit var binding: ReportingThreeBinding

    companion object {
        private const val DEFAULT_INT3: Int = 0
    }

    private val closeListener =
        OnClickListener {
            findNavController().navigateUp()
        }

    private val prevListener =
        OnClickListener {
            this.findNavController().navigateUp()
        }

    /**
     * Holds the reasons the user has ticked, in the order they were ticked; unticking removes the
     * first equal entry.
     */
    val selectedItems: MutableList<ReportReason> = ArrayList<ReportReason>()

    /**
     * Holds the reason list the checkboxes were built from; it stays null when the view model has
     * no actions.
     */
    internal var options: List<ReportReason>? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Every caller value shows the caller's number and category.
        viewModel.callerInfo.observe(
            viewLifecycleOwner,
            LiveDataObserver(this, LiveDataObserver.REPORTING_OBSERVER)
        )

        // Populate checkboxes with options
        viewModel.actions.value?.let { reasons ->
            options = reasons

            // An empty reasons list still takes this branch: no boxes are added and the label
            // stays visible, because only a null value hides it.
            for (idx in reasons.indices) {
                val checkBox = CheckBox(binding.reportingThreeLl.context)
                // The id equals the reason's index, e.g. the third reason gets id 2.
                checkBox.id = idx
                checkBox.setText(reasons[idx].labelRes)
                checkBox.setTextColor(Color.WHITE)
                with(checkBox) {
                    // The listener captures idx, so toggling a box always adds or removes the same
                    // reason in selectedItems.
                    setOnCheckedChangeListener { _, isChecked ->
                        if (isChecked) {
                            selectedItems.add(reasons[idx])
                        } else {
                            selectedItems.remove(reasons[idx])
                        }
                    }
                }
                // Boxes are appended after any views already in reportingThreeLl, in the order of
                // reasons.
                binding.reportingThreeLl.addView(checkBox)
            }
        } ?: run {
            //No options! Hide the Text view
            binding.textView.visibility = View.INVISIBLE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_reporting_three, container, false)
        val extraET = findRequiredView<EditText>(view, R.id.extraET)
        val prevBtn = findRequiredView<TextView>(view, R.id.prevBtn)
        val reportingCategoryChip =
            findRequiredView<CategoryChip>(view, R.id.reporting_category_chip)
        val reportingClose = findRequiredView<ImageView>(view, R.id.reporting_close)
        val reportingNumberTV = findRequiredView<TextView>(view, R.id.reporting_number_TV)
        val reportingThreeLabel = findRequiredView<TextView>(view, R.id.reporting_three_label)
        val reportingThreeLl =
            findRequiredView<LinearLayout>(view, R.id.reporting_three_ll)
        val reportingTitle = findRequiredView<TextView>(view, R.id.reporting_title)
        val submitBtn = findRequiredView<Button>(view, R.id.submitBtn)
        val textView = findRequiredView<TextView>(view, R.id.textView)
        binding = ReportingThreeBinding(
            view as ScrollView,
            extraET,
            prevBtn,
            reportingCategoryChip,
            reportingClose,
            reportingNumberTV,
            reportingThreeLabel,
            reportingThreeLl,
            reportingTitle,
            submitBtn,
            textView
        )
        submitBtn.setOnClickListener(VerificationMultiClickListener(this, 2))
        // The previous and close buttons both just navigate up one destination.
        prevBtn.setOnClickListener(prevListener)
        reportingClose.setOnClickListener(closeListener)
        return binding.scrollView
    }
}
