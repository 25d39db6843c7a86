package com.zaltevo.app.cccf.main_flow.details

import android.os.Bundle
import com.zaltevo.app.cccf.main_flow.details.offender.OffenderDialog

/**
 * Builds an [OffenderDialog] for a phone number, passed as the "extra_phone_phone" argument that
 * the sheet requires.
 */
class CallerDetailsFactoryImpl : CallerDetailsMarker {
    override fun create(phoneNumber: String): BaseCallerDetailsViewBottomSheet =
        OffenderDialog().apply {
            arguments = Bundle().apply { putString("extra_phone_phone", phoneNumber) }
        }
}
