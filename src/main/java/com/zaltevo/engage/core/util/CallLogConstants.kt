package com.zaltevo.engage.core.util

import android.net.Uri
import android.provider.CallLog

object CallLogConstants {
    /** Callog Content Provider URI Constant. */
    @JvmField
    val callLogUri: Uri = CallLog.Calls.CONTENT_URI

    /** Callog Date Projection Column Name. */
    @JvmField
    val dateProjection: Array<String> = arrayOf(CallLog.Calls.DATE)
}
