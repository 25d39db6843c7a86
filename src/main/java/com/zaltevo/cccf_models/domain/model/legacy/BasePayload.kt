package com.zaltevo.cccf_models.domain.model.legacy

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Calendar
import java.util.TimeZone

/**
 * Contains context-level data fields, such as the timestamps and timezone
 */
open class BasePayload : Serializable {

    /** Timestamp for the device **/
    @Expose
    @SerializedName("devts")
    var deviceTimestamp: Long? = null

    /** Timezone for the device **/
    @Expose
    @SerializedName("devtz")
    var deviceTimeZone: String? = null

    /** Flag for determining if device is in daylight saving mode or no **/
    @Expose
    @SerializedName("devds")
    var isDstActive: Boolean? = null

    /**
     * Runs on every construction, so a payload records the device clock and zone when it is
     * created, not when it is sent. The timestamp is whole seconds: 1,700,500 ms becomes 1,700.
     */
    init {
        // set timestamp in seconds
        deviceTimestamp = System.currentTimeMillis() / 1000

        // get device timezone
        deviceTimeZone = TimeZone.getDefault().id

        // get status of daylight saving time
        isDstActive = TimeZone.getDefault().inDaylightTime(Calendar.getInstance().time)
    }
}
