/*
 * Middle page of the reporting flow: it shows the report categories that onReportTypeSelected
 * stored in the view model's reportTypes as radio buttons. onCreateView inflates the layout, wraps
 * the required views in a binding and wires the buttons. onActivityCreated, which runs after it,
 * observes the caller details and builds the buttons. Tapping the category chip reruns
 * onReportTypeSelected with the first call type, which replaces reportTypes and navigates onward.
 */
package com.zaltevo.app.cccf.main_flow.reporting

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.zaltevo.app.cccf.intro.IntroClickListener
import com.zaltevo.app.cccf.widget.CategoryChip
import com.zaltevo.app.databinding.RadioChipBinding
import com.zaltevo.cccf_models.domain.report.TypeOfCall as CallType2
import com.eldevex.android.R

class ReportingTwoFragment : BaseReportingFragment() {
    companion object {
        private const val DEFAULT_INT4: Int = 0
    }

    lateinit var binding: RadioChipBinding

    private val closeListener =
        OnClickListener {
            findNavController().navigateUp()
        }

    private val prevListener =
        OnClickListener {
            findNavController().navigateUp()
        }
    /**
     * It always passes the first TypeOfCall entry in declaration order, whatever the caller's
     * category is. The base method then picks the categories and navigates to page two or page
     * three.
     */
    private val categoryChipListener =
        OnClickListener {
            onReportTypeSelected(CallType2.entries.first())
        }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Every caller value shows the caller's number and category.
        viewModel.callerInfo.observe(viewLifecycleOwner, Observer {
            binding.titleText.text = it.displayPhoneNumber
            binding.chip.setCategory(it.category)
        })

        // A null reportTypes gives an empty list, so no radio buttons are added. The value is read
        // only once here, so later changes to reportTypes do not rebuild the buttons.
        reportOptions = viewModel.reportTypes.value ?: listOf()

        for ((i, elem) in reportOptions!!.withIndex()) {
            val item = RadioButton(binding.radioGroup.context)
            // Ids are list indexes, e.g. with four categories the ids run 0 to 3, so a checked id
            // maps back to reportOptions[id].
            item.setId(i)
            item.setText(elem.labelRes)
            item.setTextColor(Color.WHITE)
            binding.radioGroup.addView(item)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_reporting_two, container, false)
        val nextBtn = findRequiredView<Button>(view, R.id.nextBtn)
        val prevBtn = findRequiredView<TextView>(view, R.id.prevBtn)
        val reportingCategoryChip =
            findRequiredView<CategoryChip>(view, R.id.reporting_category_chip)
        val reportingClose = findRequiredView<ImageView>(view, R.id.reporting_close)
        val reportingNumberTV = findRequiredView<TextView>(view, R.id.reporting_number_TV)
        val reportingTitle = findRequiredView<TextView>(view, R.id.reporting_title)
        val reportingTwoLabel = findRequiredView<TextView>(view, R.id.reporting_two_label)
        val reportingRadioGroup =
            findRequiredView<RadioGroup>(view, R.id.reporting_two_rg)
        // The arguments are positional and must follow the binding constructor's order, and the
        // cast requires the layout root to be a ScrollView.
        binding = RadioChipBinding(
            view as ScrollView,
            nextBtn,
            prevBtn,
            reportingCategoryChip,
            reportingClose,
            reportingNumberTV,
            reportingTitle,
            reportingTwoLabel,
            reportingRadioGroup
        )
        nextBtn.setOnClickListener(IntroClickListener(this, 4))
        prevBtn.setOnClickListener(prevListener)
        reportingClose.setOnClickListener(closeListener)
        reportingCategoryChip.setOnClickListener(categoryChipListener)
        return binding.scrollView
    }
}
