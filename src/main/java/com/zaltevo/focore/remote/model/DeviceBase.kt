/*
 * An abstract Serializable base that adds three nullable fields serialized as devts, devtz and
 * devds. Having no accessors, these fields are read and set by Gson reflectively, and Gson omits
 * null ones unless serializeNulls is on.
 */
package com.zaltevo.focore.remote.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

abstract class DeviceBase : Serializable {

    /**
     * Device timestamp.
     */
    @Expose
    @SerializedName("devts")
    private var deviceTimestamp: Long? = null

    /**
     * Device timezone.
     */
    @Expose
    @SerializedName("devtz")
    private var deviceTimezone: String? = null

    /**
     * Device daylight savings time flag.
     */
    @Expose
    @SerializedName("devds")
    private var deviceDst: Boolean? = null
}
