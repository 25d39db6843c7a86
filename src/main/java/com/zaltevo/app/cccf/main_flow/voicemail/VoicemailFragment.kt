/*
 * Shows the voicemail list and handles the actions taken on each row, passing them to a view model
 * scoped to this fragment. Setup runs in order: onCreate injects dependencies, onCreateView builds
 * the binding, adapter and refresh handling, and onActivityCreated gets the view model, starts
 * observing it and wires up search. Row callbacks come in through vmChangesListenerImpl and mostly
 * call the view model inside lifecycleScope coroutines. Saving takes two steps that share
 * pendingDocument: the save click opens a document picker, and onActivityResult writes into the
 * Uri the user picked.
 */
package com.zaltevo.app.cccf.main_flow.voicemail

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.core.app.ShareCompat
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseFragment
import bindings.FragmentVoicemailBinding
import callerdetails.CallerDetailsFactory
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.voicemail.VoicemailInfo
import com.eldevex.android.R
import documents.PendingDocument
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLogger
import menus.MenuItemClickListener
import phone.PhoneNumberFormatter
import playback.VoicemailPlaybackHolder
import refresh.RefreshListener
import settings.VmSettingsClickListener
import snackbars.showSimpleErrorSnackbar
import snackbars.showSimpleSuccessSnackbar
import views.EditTextStyler
import voicemails.NoOpObserver
import voicemails.StateObserver
import voicemails.VoicemailAdapter
import voicemails.VoicemailViewModel
import widgets.ConfirmDeleteDialog
import widgets.VoicemailItemDecoration

class VoicemailFragment : BaseFragment() {

    @Inject
    lateinit var callerDetailsFactory: CallerDetailsFactory

    /**
     * Set in onCreateView. Reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var voicemailAdapter: VoicemailAdapter
    lateinit var binding: FragmentVoicemailBinding
    /**
     * Set in onActivityCreated. The row callbacks and the search setup read it, so they depend on
     * that step having run.
     */
    lateinit var vmViewModel: VoicemailViewModel
    /**
     * Set by the save click before the picker opens, then read in onActivityResult. Only the most
     * recent document is kept, so a second save click before a result arrives replaces the first.
     */
    var pendingDocument: PendingDocument? = null
    /**
     * The holder most recently reported through onAttachHolder.
     */
    var holder: VoicemailAdapter.VoicemailViewHolder? = null
    /**
     * Matched in onActivityResult to spot the document-picker result. Any other code goes to the
     * "unexpected result" branch.
     */
    val saveRequestCode = 10102

    val refreshListener = RefreshListener(this)
    val searchQuery = MutableLiveData<String>()
    /**
     * Lazy, so the watcher is built the first time onActivityCreated attaches it to the search
     * field.
     */
    val searchWatcher by lazy { SearchTextWatcher(this) }

    /**
     * Passed to the adapter in onCreateView. Each override turns a row action into view model
     * calls or dialogs.
     */
    val vmChangesListenerImpl = object : VoicemailAdapter.VoicemailListener {
        override fun onVoicemailClicked(vm: VoicemailInfo, position: Int) {
            // updateVoicemail runs inside the coroutine first, so notifyItemChanged redraws the
            // row at position only after that call has returned.
            lifecycleScope.launch {
                vmViewModel.updateVoicemail(vm)
                voicemailAdapter.notifyItemChanged(position)
            }
        }

        override fun onDeleteClicked(vm: VoicemailInfo) {
            // Nothing is deleted until the dialog's first callback runs. The second argument is
            // null.
            ConfirmDeleteDialog(
                {
                    vmViewModel.deleteVoicemail(vm)
                },
                null,
                R.string.voicemail_delete_confirm
            ).show(childFragmentManager, "vm_delete")
        }

        override fun onLongClicked(view: View, vm: VoicemailInfo) {
            // If the formatter returns an empty string, the raw number is used instead.
            var phoneNumber = (PhoneNumberFormatter.format(vm.phoneNumber))
            if (phoneNumber.isEmpty()) {
                phoneNumber = vm.phoneNumber
            }
            view.context?.let { context ->
                val isUnknown: Boolean = vm.category == Category.CONTACT
                val popup = PopupMenu(view.context, view, Gravity.TOP or Gravity.END)
                popup.inflate(R.menu.caller_long_click_menu)
                val menu = popup.menu
                // When isUnknown is true (category CONTACT) the item gets the edit-contact label.
                // Any other category gets the add-contact label.
                menu.findItem(R.id.contact).title = if (!isUnknown) {
                    context.getString(R.string.long_click_menu_add_contact)
                } else {
                    context.getString(R.string.long_click_menu_edit_contact)
                }
                menu.findItem(R.id.delete).title =
                    context.getString(R.string.long_click_menu_delete_voicemail)
                // The listener gets the number, a lambda that starts intents on the host activity
                // (skipped while activity is null), and a delete lambda for this voicemail.
                popup.setOnMenuItemClickListener(
                    MenuItemClickListener(
                        phoneNumber,
                        { activity?.startActivity(it) })
                    { vmViewModel.deleteVoicemail(vm) }
                )
                popup.show()
            }
        }

        override fun onInfoClicked(vm: VoicemailInfo) {
            analytics.logEvent("vm_info_click")
            AppLogger.info("FireAnalytics user tapped 'i' info icon to view voicemail detail view")
            callerDetailsFactory
                .create(vm.phoneNumber)
                .show(childFragmentManager, "vm_caller_details")
        }

        override fun onAttachHolder(
            vm: VoicemailInfo,
            observer: LifecycleObserver,
            holder: VoicemailAdapter.VoicemailViewHolder
        ) {
            // Stores the holder and marks this voicemail as active. The observer then follows the
            // view's lifecycle and is tied to the view, not the fragment.
            this@VoicemailFragment.holder = holder
            vmViewModel.setActiveVoicemail(vm)
            viewLifecycleOwner.lifecycle.addObserver(observer)
        }

        override fun onVoicemailSaveClicked(vm: VoicemailInfo) {
            lifecycleScope.launch {
                // If saveVoicemailFile returns null, no picker is opened and pendingDocument is
                // left null.
                pendingDocument = vmViewModel.saveVoicemailFile(vm)
                pendingDocument?.let {
                    Intent().apply {
                        action = Intent.ACTION_CREATE_DOCUMENT
                        type = it.mimeType
                        addCategory(Intent.CATEGORY_OPENABLE)
                        putExtra(Intent.EXTRA_TITLE, it.fileName)
                        // The picker result comes back to onActivityResult under saveRequestCode,
                        // with the file name and MIME type already filled in from pendingDocument.
                        withContext(Dispatchers.Main) {
                            startActivityForResult(this@apply, saveRequestCode)
                        }
                    }
                }
            }
        }

        override fun onVoicemailShareClicked(vm: VoicemailInfo) {
            analytics.logEvent("vm_share_click", null, null)
            AppLogger.info("FireAnalytics user tapped the 'share' button to share a voicemail")
            lifecycleScope.launch {
                // Returns early if the fragment is detached or there is no file to share.
                val localActivity = activity ?: return@launch
                val uri = vmViewModel.getVoicemailShareFile(vm) ?: return@launch
                // FLAG_GRANT_READ_URI_PERMISSION lets the app the user picks read the content Uri.
                // FLAG_ACTIVITY_NEW_TASK is also added to the intent.
                val shareIntent = ShareCompat.IntentBuilder(localActivity)
                    .setType("audio/*")
                    .setStream(vmViewModel.getVoicemailShareFile(vm))
                    .intent
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                withContext(Dispatchers.Main) {
                    startActivity(Intent.createChooser(shareIntent, "Share your voicemail"))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection runs here, before any view is built, so callerDetailsFactory is set before a
        // row can call it.
        appComponent().fragmentComponent().inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment framework attaches the returned root
        // itself.
        binding = FragmentVoicemailBinding.inflate(inflater, container, false)

        binding.swipeRefresh.let { swipeRefresh ->
            swipeRefresh.setOnRefreshListener(refreshListener)
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent)
        }

        binding.voicemailList.apply {
            layoutManager = LinearLayoutManager(context)
            voicemailAdapter = VoicemailAdapter(vmChangesListenerImpl, preferenceUtil())
            adapter = voicemailAdapter
            // The decoration is built from the adapter, so the adapter must be created first.
            addItemDecoration(VoicemailItemDecoration(context, voicemailAdapter.clearItemBg))
        }

        binding.vmSettingsBtn.setOnClickListener(
            VmSettingsClickListener(this)
        )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        analytics.logEvent("vm_page_view")
        AppLogger.info("FireAnalytics user viewed Voicemail page")

        context?.let { context ->
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Cancels this app's active notifications whose title contains "New voicemail",
            // matched case-sensitively. A missing title becomes "" and never matches.
            for (n in nm.activeNotifications) {
                val title: String = n.notification.extras.getString(Notification.EXTRA_TITLE, "")
                if (title.contains("New voicemail", false)) {
                    nm.cancel(n.id)
                }
            }
        }

        // Order matters. With current = 1000 and a clock reading of 5000, last becomes 1000 and
        // current becomes 5000; swapping the two lines would make both 5000.
        preferenceUtil().lastVoicemailView = preferenceUtil().currentVoicemailView
        preferenceUtil().currentVoicemailView = System.currentTimeMillis()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to this fragment, so it outlives view recreation. The
        // collectors and LiveData observers use viewLifecycleOwner and end with the view.
        vmViewModel = ViewModelProvider(this, viewModelProviderFactory)
            .get(VoicemailViewModel::class.java)

        // Both collectors run in the view's lifecycle scope and are cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch { vmViewModel.observeVoicemails(this@VoicemailFragment) }
        viewLifecycleOwner.lifecycleScope.launch { vmViewModel.observeErrors(this@VoicemailFragment) }

        // The voicemail list and the errors share StateObserver and differ only in the second
        // argument: 0 here, 1 for errors.
        vmViewModel.voicemails.observe(
            viewLifecycleOwner,
            StateObserver(this, 0)
        )

        // Registering an observer keeps uiState active for as long as the view lifecycle is at
        // least started.
        vmViewModel.uiState.observe(
            viewLifecycleOwner,
            NoOpObserver
        )

        vmViewModel.errors.observe(
            viewLifecycleOwner,
            StateObserver(this, 1)
        )

        binding.searchEntry.let { searchEntry ->
            EditTextStyler.apply(
                searchEntry,
                R.drawable.ic_search,
                R.color.colorTextSecondary
            )
            // The watcher is attached before setText below, so the prefilled value also reaches
            // SearchTextWatcher.
            searchEntry.addTextChangedListener(searchWatcher)
        }

        // The optional "extra_phone_number" argument prefills the search. If it is null or blank,
        // the field is cleared.
        val phoneNumber = arguments?.getString("extra_phone_number")
        if (phoneNumber.isNullOrBlank()) {
            binding.searchEntry.setText("")
        } else {
            binding.searchEntry.setText(phoneNumber)
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == saveRequestCode) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    AppLogger.warn("Voicemail file location selected")
                    // A null Uri in the result only produces an error log.
                    data?.data?.let {
                        lifecycleScope.launch {
                            try {
                                // Any exception from writing, or from showing the snackbar, leads
                                // to the error snackbar.
                                pendingDocument?.write(it)
                                baseActivity?.run {
                                    showSimpleSuccessSnackbar("Voicemail saved!")
                                }
                            } catch (exception: Exception) {
                                baseActivity?.run {
                                    showSimpleErrorSnackbar("Failed to save voicemail")
                                }
                            }
                        }
                    } ?: AppLogger.error("No file location found")
                }
                Activity.RESULT_CANCELED -> {
                    AppLogger.warn("Voicemail save request cancelled")
                }
                else -> AppLogger.warn("Voicemail save request failed")
            }
        } else {
            AppLogger.warn("Received unexpected result for Result Code [$resultCode]")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the shared playback holder once the view is gone, so it no longer refers to this
        // view's player.
        VoicemailPlaybackHolder.current = null
    }
}
