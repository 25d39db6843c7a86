package com.zaltevo.app.cccf.main_flow.reporting

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import com.zaltevo.app.cccf.base.BaseFragment
import com.zaltevo.cccf_models.domain.report.ReportCategory
import com.zaltevo.cccf_models.domain.report.ReportConfig
import com.zaltevo.cccf_models.domain.report.ReportReason
import com.zaltevo.cccf_models.domain.report.TypeOfCall
import com.zaltevo.logr.Logger2
import com.eldevex.android.R

// Looks up a required child view, failing the same way generated view bindings do when it is missing
internal fun <T : View> findRequiredView(root: View, id: Int): T =
    ViewBindings.findChildViewById<T>(root, id)
        ?: throw NullPointerException(
            "Missing required view with ID: " + root.resources.getResourceName(id)
        )

/**
 * Shared base for the three reporting pages. It holds the caller's number, a view model shared
 * across the pages, and the navigation between them.
 */
open class BaseReportingFragment : BaseFragment()  {
    lateinit var phoneNumber: String
    lateinit var viewModel: ReportingViewModel
    var reasonOptions: List<ReportReason>? = null
    var reportOptions: List<ReportCategory> = listOf()

    companion object {
        private const val DEFAULT_INT: Int = 0
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Resolve the caller from the arguments, aborting if it is missing
        val number = arguments?.getString("phone_number") ?: run {
            Logger2.instance.warn("Reporting fragment opened with null phone number, aborting")
            findNavController().navigateUp()
            // Returning here leaves phoneNumber and viewModel unset for this fragment.
            return
        }

        // This must be set before the view model lookup, which uses it as its key. The activity
        // scope lets every page for this number share one instance.
        phoneNumber = number

        // The view model is keyed by the phone number, so each reported caller gets its own
        viewModel = ViewModelProvider(
            requireActivity(),
            viewModelProviderFactory
        ).get(phoneNumber, ReportingViewModel::class.java)

        // Observe for report submission status
        viewModel!!.submitStatus.observe(
            viewLifecycleOwner,
            Observer { success: Boolean? ->
                val hostActivity = getHostActivity()
                // A null posted value throws here, so only true or false are expected.
                if (success!!) {
                    // hostActivity can be null once detached, and then no snackbar is shown.
                    hostActivity?.showSimpleSuccessSnackbar(
                        getString(R.string.submit_report_success)
                    )
                } else {
                    hostActivity?.showSimpleErrorSnackbar(
                        getString(R.string.submit_report_failure)
                    )
                }

                // Leave the reporting flow
                popToReportingOne()
            }
        )
    }

    fun popToReportingOne() {
        // The pop is inclusive, so page one is removed too and both outcomes leave the whole flow.
        findNavController().popBackStack(R.id.reportingOneFragment, true)
    }

    // Picks the categories for the type, records the type on the report, then opens page two if
    // there are categories and page three if not.
    fun onReportTypeSelected(type: TypeOfCall) {
        viewModel!!.report.value?.let { report ->
            viewModel!!.reportTypes.value =
                when (type) {
                    // Scam or fraud calls give the call categories, finance or debt calls the
                    // debt categories, and any other type gives none.
                    TypeOfCall.SCAM_OR_FRAUD -> ReportConfig.callCategories
                    TypeOfCall.FINANCE_OR_DEBT -> ReportConfig.debtCategories
                    else -> ReportConfig.emptyCategories
                }.also {
                    Logger2.instance.debug("type Of Call = " + type.name)
                    // typeOfCall is only recorded when a report already exists.
                    report.typeOfCall = type
                }
        } ?: run {
            // With no report no categories apply, so the flow goes straight to page three.
            viewModel!!.reportTypes.value = listOf()
        }

        // A null list is treated as empty.
        reportOptions = viewModel!!.reportTypes.value ?: listOf()

        if (reportOptions.isEmpty()) {
            // Nothing can be chosen, so the report is updated with the UNKNOWN category.
            viewModel!!.updateActions(viewModel!!.report.value, ReportCategory.UNKNOWN)

            //If there are no reason categories, navigate to report page 3
            navigateToReportingThree()
        } else {
            //If there is at least one reason category, navigate to page 2 for users to pick one
            val args = Bundle()
            // The next page reads the caller from this argument and navigates back if it is
            // absent.
            args.putString("phone_number", this.phoneNumber)

            this.findNavController().navigate(R.id.reportingTwoFragment, args, null)
        }
    }

    fun navigateToReportingThree() {
        val args = Bundle()
        args.putString("phone_number", this.phoneNumber)

        this.findNavController().navigate(R.id.reportingThreeFragment, args, null)
    }
}
