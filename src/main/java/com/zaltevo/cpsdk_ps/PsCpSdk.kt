package com.zaltevo.cpsdk_ps

import com.zaltevo.cpsdk.CpSdkHolder
import com.zaltevo.cpsdk_ps.di.component.SdkComponent

open class PsCpSdk : CpSdkHolder() {
    companion object {
        /**
         * Exposed to Java as a plain static field, null until assigned.
         */
        @JvmField
        var diComponent: SdkComponent? = null

        /** [diComponent] under the name the intro screen reads. */
        val component: SdkComponent? get() = diComponent
    }
}
