/*
 * A bottom sheet that uses the base caller-details sheet as it is, because its dialog creation
 * only delegates to the parent.
 */
package com.zaltevo.app.cccf.main_flow.details.offender

import android.app.Dialog
import android.os.Bundle
import com.zaltevo.app.cccf.main_flow.details.BaseCallerDetailsViewBottomSheet

class OffenderDialog : BaseCallerDetailsViewBottomSheet() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState)
    }
}
