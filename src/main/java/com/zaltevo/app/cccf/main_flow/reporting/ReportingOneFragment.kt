/*
 * First page of the reporting flow: it inflates its layout, wraps the required child views in a
 * binding, and fills a radio group with one button per call type. onCreateView runs before
 * onActivityCreated, so the binding exists by the time the base class has resolved the phone
 * number and view model. This class then asks the view model to create the caller and observes its
 * details. A failure while starting the report is logged and leaves the page, and the next button
 * hands this fragment to an IntroClickListener.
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
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.zaltevo.app.cccf.intro.IntroClickListener
import com.zaltevo.app.cccf.widget.CategoryChip
import com.zaltevo.app.databinding.CalendarStyleBinding
import com.zaltevo.cccf_models.domain.report.TypeOfCall as CallType2
import com.zaltevo.logr.Logger2
import com.eldevex.android.R

class ReportingOneFragment : BaseReportingFragment() {
    companion object {
        private const val DEFAULT_INT1: Int = 0
    }

    /**
     * Set in onCreateView; the caller observer and the radio group loop both read it, so nothing
     * may touch it before the view is created.
     */
    lateinit var binding: CalendarStyleBinding

    private val closeListener =
        OnClickListener {
            findNavController().navigateUp()
        }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Runs once the lifecycle reaches CREATED. The try block catches any Throwable from
        // creating the caller or registering the observer, logs it with the number and navigates
        // up.
        lifecycleScope.launchWhenCreated {
            try {
                viewModel.createCaller(phoneNumber)
                // Every caller value shows the caller's number and category.
                viewModel.callerInfo.observe(viewLifecycleOwner, Observer {
                    (binding.yearSelectedStyle as TextView).text = it.displayPhoneNumber
                    (binding.dayTodayStyle as CategoryChip).setCategory(it.category)
                })
            } catch (e: Throwable) {
                Logger2.instance.error(
                    e,
                    "Failed to start report for caller '$phoneNumber'"
                )
                findNavController().navigateUp()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_reporting_one, container, false)
        val nextBtn = findRequiredView<Button>(view, R.id.nextBtn)
        val reportingCategoryChip =
            findRequiredView<CategoryChip>(view, R.id.reporting_category_chip)
        val reportingClose = findRequiredView<ImageView>(view, R.id.reporting_close)
        val reportingNumberTV = findRequiredView<TextView>(view, R.id.reporting_number_TV)
        val reportingOneRg =
            findRequiredView<RadioGroup>(view, R.id.reporting_one_rg)
        val reportingOneTV = findRequiredView<TextView>(view, R.id.reporting_one_TV)
        val reportingTitle = findRequiredView<TextView>(view, R.id.reporting_title)

        // The layout's root must be a ScrollView, or this cast throws ClassCastException.
        val scrollView = view as ScrollView

        // The arguments are positional, so their order must match the binding constructor's
        // parameter order.
        binding = CalendarStyleBinding(
            scrollView,
            nextBtn,
            reportingCategoryChip,
            reportingClose,
            reportingNumberTV,
            reportingOneRg,
            reportingOneTV,
            reportingTitle
        )
        nextBtn.setOnClickListener(IntroClickListener(this, 3))
        reportingClose.setOnClickListener(closeListener)

        //Populate the radiogroup with call types
        var i: Int = 0
        // Button ids are entry indexes, e.g. with three call types the ids are 0, 1 and 2, so a
        // checked id gives back CallType2.entries[id].
        while (i < CallType2.entries.size) {
            val item = RadioButton((binding.rangeFillPaint as RadioGroup).context)
            item.setId(i)
            item.setText(CallType2.entries[i].labelRes)
            item.setTextColor(Color.WHITE)
            (binding.rangeFillPaint as RadioGroup).addView(item)
            i++
        }
        return binding.dayStyle as View
    }
}
