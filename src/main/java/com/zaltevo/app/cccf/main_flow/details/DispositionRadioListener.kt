package com.zaltevo.app.cccf.main_flow.details

import android.widget.RadioGroup
import androidx.lifecycle.viewModelScope
import com.zaltevo.app.cccf.main_flow.details.offender.DelayedDispositionUpdate
import com.zaltevo.app.cccf.widget.ToggleableRadioButton
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.logr.Logger2
import com.eldevex.android.R
import kotlinx.coroutines.launch

/**
 * Maps the checked radio button to a [Disposition] and launches the disposition update on the
 * details view model, cancelling any update that is still pending.
 */
class DispositionRadioListener(
    val detailsFragment: BaseCallerDetailsViewBottomSheet
) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        val binding = detailsFragment.pnbBinding

        // An unchecked (toggled off) button gives no disposition
        val disposition = when (checkedId) {
            R.id.radio_block -> {
                Logger2.info("Block is selected: ${(binding.key as ToggleableRadioButton).isChecked}")
                if ((binding.key as ToggleableRadioButton).isChecked) Disposition.BLOCK else null
            }
            R.id.radio_allow -> {
                Logger2.info("Allow is selected: ${(binding.target as ToggleableRadioButton).isChecked}")
                if ((binding.target as ToggleableRadioButton).isChecked) Disposition.ALLOW else null
            }
            else -> {
                Logger2.info("some other option selected: $checkedId")
                null
            }
        }

        val viewModel = detailsFragment.viewModel
        val number = detailsFragment.phoneNumber
        // Cancel the pending update before launching a new one, so that quick toggles leave only
        // the latest selection's job stored in dispositionJob.
        viewModel.job?.cancel(null)
        // This runs in viewModelScope on the main thread, where the view model publishes the
        // change to its LiveData, so it outlives the bottom sheet and stops only when the view
        // model is cleared. A null disposition (button toggled off) is passed on unchanged.
        viewModel.job = viewModel.viewModelScope.launch {
            DelayedDispositionUpdate(viewModel, number, disposition).run()
        }
    }
}
