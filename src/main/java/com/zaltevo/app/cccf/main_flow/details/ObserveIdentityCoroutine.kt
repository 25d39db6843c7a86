/*
 * Takes an identity and its formatted record, stores the record on the sheet and then, on the main
 * thread, writes the name, number, identity name and category into the sheet's views. It sets the
 * radio buttons from the disposition with the change listener detached, reattaches the listener,
 * and shows any previously reported category. The sheet's binding must already be set, or the
 * lateinit access throws.
 */
package com.zaltevo.app.cccf.main_flow.details

import com.zaltevo.app.cccf.core.usecase.format.CallRecord.IdentityRecord
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.cccf_models.domain.model.identity.IdentityInfo
import com.zaltevo.logr.Logger2
import android.widget.RadioGroup
import com.zaltevo.app.cccf.widget.ToggleableRadioButton
import com.zaltevo.app.databinding.ContactItemBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Stores the formatted caller on the fragment and shows it, together with the identity, on the main thread
 */
suspend fun observeIdentityCoroutine(
    it: Pair<IdentityInfo, IdentityRecord>,
    fragment: BaseCallerDetailsViewBottomSheet
) {
    val (identityInfo, formattedCaller) = it
    // This is assigned before switching threads, and it is what lets QuickReportListener open the
    // detailed report.
    fragment.formattedCaller = formattedCaller
    Logger2.info("Disposition for ${identityInfo.phoneNumber} is ${formattedCaller.disposition}")

    withContext(Dispatchers.Main) {
        fragment.binding.subtitleText.text = formattedCaller.name
        fragment.binding.titleText.text = formattedCaller.phoneNumber
        fragment.binding.descriptionText.text = formattedCaller.identityName
        fragment.binding.chip.setCategory(formattedCaller.category)

        val disposition = formattedCaller.disposition
        val category = identityInfo.category
        val binding = fragment.pnbBinding
        // Nothing here re-enables the allow button, so a contact keeps it disabled for the rest of
        // the sheet's life.
        if (category == Category.CONTACT) {
            Logger2.debug("Caller Category is CONTACT -> Allow button is now disabled")
            binding.target.isEnabled = false
        }
        // The listener is detached so that setting the buttons from code does not reach
        // radioChangeListener as if the user had changed the disposition.
        binding.source.setOnCheckedChangeListener(null)
        when (disposition) {
            Disposition.ALLOW -> {
                (binding.target as ToggleableRadioButton).isChecked = true
            }
            Disposition.BLOCK -> {
                (binding.key as ToggleableRadioButton).isChecked = true
            }
            // Only a null disposition clears the group; values other than ALLOW and BLOCK leave
            // the current selection as it is.
            null -> {
                binding.source.clearCheck()
            }
            else -> {
                // NO-OP
            }
        }
        binding.source.setOnCheckedChangeListener(fragment.radioChangeListener)

        // A null reported category leaves the quick report as it is.
        identityInfo.reportedCategory?.let {
            fragment.binding.quickReport.setPreviouslySubmittedCategory(it)
        }
    }
}

// The group (source) of the merged radio-group binding.
private val ContactItemBinding.source: RadioGroup get() = auth as RadioGroup
