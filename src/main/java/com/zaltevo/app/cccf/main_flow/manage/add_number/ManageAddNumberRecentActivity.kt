/*
 * Shows recent call-log entries in a dialog and applies the disposition passed in the arguments to
 * a tapped number. onCreate reads the disposition, and onCreateView places the adapter's
 * RecyclerView in the base dialog's ViewStub. onViewCreated fetches both view models and feeds the
 * call-log flow, with the disposition, into FilteredCallLogFlow, observed for the view's lifetime.
 * A tap logs an analytics event chosen by disposition, asks the activity-scoped ManageViewModel to
 * update the number, then dismisses.
 */
package com.zaltevo.app.cccf.main_flow.manage.add_number

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltevo.app.cccf.main_flow.manage.ManageViewModel
import com.zaltevo.app.cccf.widget.util.AnalyticsHolder
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.cpsdk.calllog.ktx.observeCallLogs
import com.eldevex.android.R
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class ManageAddNumberRecentActivity constructor() : BaseAddNumberDialogFragment() {

    private lateinit var viewModel: ManageAddNumberRecentViewModel
    /**
     * Stays null if no activity is attached in onViewCreated; a tap then logs and dismisses
     * without updating.
     */
    private var manageViewModel: ManageViewModel? = null

    private var disposition: Disposition? = null

    override fun onDismissRequested() {
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // If arguments exist but lack this key, getSerializable returns null and the non-null
            // cast throws.
            disposition = it.getSerializable("param_disposition") as Disposition
        }
    }

    internal val adapter = RecentCallAdapter(object : RecentCallAdapter.NumberClickListener {
        override fun onNumberSelected(e164PhoneNumber: String) {
            disposition?.let { disposition ->
                when (disposition) {
                    Disposition.ALLOW -> "allow_mdal_rcnt_act"
                    Disposition.BLOCK -> "block_mdal_rcnt_act"
                    Disposition.VOICEMAIL -> "s2vm_mdal_rcnt_act"
                    else -> null
                }?.let {
                    AnalyticsHolder.analytics.logEvent(it, null, null)
                }
                manageViewModel?.updateCallerActionDisposition(e164PhoneNumber, disposition)
            }
            // Dismisses on every tap, even when no disposition was supplied.
            dismiss()
        }
    })

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // super.onCreateView must run first because it assigns viewStub.
        viewStub.apply {
            layoutResource = R.layout.manage_add_number_recent_activity
        }.inflate().findViewById<RecyclerView>(R.id.manage_add_number_recent_activity_rv)!!.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@ManageAddNumberRecentActivity.adapter
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The recent view model is scoped to this dialog, while ManageViewModel is scoped to the
        // activity and shared with its other fragments.
        viewModel = ViewModelProvider(this, viewModelProviderFactory).get(ManageAddNumberRecentViewModel::class.java)
        activity?.also {
             manageViewModel = ViewModelProvider(it, viewModelProviderFactory).get(ManageViewModel::class.java)
        }
        lifecycleScope.launch {
            val recentViewModel = viewModel
            val currentDisposition = disposition
            // Call log updates, narrowed to the chosen disposition
            FilteredCallLogFlow(recentViewModel.cpCallLog.observeCallLogs(), currentDisposition, recentViewModel)
                .asLiveData()
                .observe(viewLifecycleOwner, LiveDataObserver(this@ManageAddNumberRecentActivity, LiveDataObserver.SHOW_ADAPTER))
        }
    }
}
