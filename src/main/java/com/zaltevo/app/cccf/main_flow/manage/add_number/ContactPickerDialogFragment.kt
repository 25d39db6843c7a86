/*
 * Shows a searchable list of the device's contacts inside the base add-number dialog. When a
 * contact is tapped, it files that contact's number under the disposition passed in the fragment
 * arguments. onCreate reads the disposition and injects the formatter. onCreateView inflates the
 * contact layout into the base dialog's stub and binds the lazily built adapter. onViewCreated
 * gets a fragment-scoped contact view model and the activity-scoped ManageViewModel, then starts
 * loading contacts. The search field, list and empty-state view are public so
 * ContactSearchTextWatcher can replace the adapter's data and switch their visibility.
 */
package com.zaltevo.app.cccf.main_flow.manage.add_number

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltevo.app.cccf.core.usecase.format.TextFormatter
import com.zaltevo.app.cccf.main.MainComponentProvider
import com.zaltevo.app.cccf.main_flow.details.DetailsObserver
import com.zaltevo.app.cccf.main_flow.manage.ManageViewModel
import com.zaltevo.app.cccf.widget.util.AnalyticsHolder
import com.zaltevo.focore.commonandroid.util.Permission
import com.zaltevo.logr.Logger2
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.l4digital.fastscroll.FastScrollRecyclerView
import com.eldevex.android.R
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class ContactPickerDialogFragment : BaseAddNumberDialogFragment() {
    override fun onDismissRequested() {
        dismiss()
    }

    /**
     * Stays null unless onCreate finds arguments; while it is null, tapping a contact only
     * dismisses the dialog.
     */
    private var disposition: Disposition? = null

    /**
     * Stays null if the fragment has no activity in onViewCreated, and then a selection updates
     * nothing.
     */
    private var manageViewModel: ManageViewModel? = null

    private lateinit var viewModel: ManageAddNumberContactViewModel

    @Inject
    lateinit var formatDisplayPhoneNumberUseCase: TextFormatter

    /**
     * The adapter is built on first access, which happens in onCreateView, after onCreate has
     * injected the formatter. Touching it before injection would throw on the uninitialized
     * lateinit property.
     */
    val contactsAdapter by lazy {
        ContactListAdapter(
            object : ContactListAdapter.ContactSelectListener {
                override fun select(contact: ManageContactItem) {
                    disposition?.let {
                        // The number is stored first, then the matching analytics event is sent;
                        // ALLOW only writes a log line.
                        manageViewModel?.updateCallerActionDisposition(contact.number, it)

                        when (it) {
                            Disposition.VOICEMAIL -> AnalyticsHolder.analytics.track(
                                "s2vm_mdl_contacts",
                                null,
                                null
                            )
                            Disposition.ALLOW -> Logger2.info("Managed add to allow list from contacts")

                            Disposition.BLOCK -> AnalyticsHolder.analytics.track(
                                "block_mdl_contacts",
                                null,
                                null
                            )
                        }
                    }

                    // Dismisses on every tap, even when no disposition or view model was
                    // available.
                    dismiss()
                }
            },
            formatDisplayPhoneNumberUseCase
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // The cast expects the value put there by AddNumberOptionsHandler. If arguments exist
            // without it, casting the null result throws.
            disposition = getSerializable("param_disposition") as Disposition
        }
        // Inject dependencies from the main component
        androidx.lifecycle.j.u(requireContext(), MainComponentProvider::class.java)
            .fragmentComponent()
            .inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        viewStub.layoutResource = R.layout.manage_add_number_contact
        viewStub.inflate().apply {
            val searchEntryView = this.findViewById<EditText>(R.id.contact_search_entry)!!
            this@ContactPickerDialogFragment.contactSearchEntry = searchEntryView
            contactList = this.findViewById<FastScrollRecyclerView>(R.id.contact_list)!!.apply {
                layoutManager = LinearLayoutManager(this.context)
                adapter = contactsAdapter
            }
            noResultsView = this.findViewById<TextView>(R.id.no_results_view)!!
        }

        androidx.core.math.c.A(
            contactSearchEntry,
            R.drawable.ic_search,
            R.color.colorTextSecondary
        )

        contactList.apply {
            layoutManager = LinearLayoutManager(this.context)
            adapter = contactsAdapter
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this, viewModelProviderFactory).get(ManageAddNumberContactViewModel::class.java)
        viewModel.contacts.observe(viewLifecycleOwner, DetailsObserver(this, 1))

        activity?.let {
            manageViewModel = ViewModelProvider(it, viewModelProviderFactory).get(ManageViewModel::class.java)
        }

        // Without the read-contacts permission no load is started and the list stays empty.
        if (Permission.ReadContact.isGranted(requireContext())) {
            val contactsViewModel = viewModel
            // The context is read here on the main thread, so the IO coroutine never calls
            // requireContext, which throws once the fragment is detached.
            val requirement = requireContext()
            // The load runs in the view model's scope, so it continues past the view's destruction
            // until the view model is cleared.
            contactsViewModel.viewModelScope.launch(Dispatchers.IO) {
                contactsViewModel.requestContactList(requirement)
            }
        }
    }

    /**
     * Assigned in onCreateView. ContactSearchTextWatcher reads these three fields, so it must only
     * fire after the view exists.
     */
    lateinit var contactList: RecyclerView

    lateinit var contactSearchEntry: EditText

    lateinit var noResultsView: TextView

    companion object {
        const val FLAG = 0
    }
}
