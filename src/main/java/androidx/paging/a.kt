package androidx.paging

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.View
import com.zaltevo.app.cccf.core.usecase.call_center.CallCenterPreferences
import com.zaltevo.app.cccf.core.usecase.notification.impl.AppContextHolder
import com.zaltevo.app.cccf.services.call_center.CallCenterService
import com.zaltevo.cccf_models.domain.model.lookup.LookupInfo

/**
 * A class the shrinker merged. Its roles: the view binding of `widget_step_circle` (StepCircle):
 * [root], the check mark in [g] and the step label in [h]; and the call-center listener that App
 * and AppComponent2 build with (context, CallCenterPreferences, AppContextHolder): the context in
 * [b] (PhoneStateOperator stops CallCenterService through it), and [a] shows a looked-up caller in
 * the call-center overlay when the call center is on.
 */
class a private constructor(
    private val view: View?,
    @JvmField val b: Any?,
    @JvmField val g: Any?,
    @JvmField val h: Any?
) {
    constructor(root: View, g: Any?, h: Any?) : this(root, null, g, h)

    constructor(context: Context, settings: CallCenterPreferences, holder: AppContextHolder) :
        this(null, context, settings, holder)

    val root: View get() = view!!

    /** Starts CallCenterService with [lookupInfo] under the extra the service reads. */
    fun a(lookupInfo: LookupInfo) {
        if (!(g as CallCenterPreferences).isCallCenterEnabled) return
        val context = b as Context
        context.startService(
            Intent(context, CallCenterService::class.java)
                .putExtra("com.eldevex.core.lookup_id", lookupInfo as Parcelable)
        )
    }
}
