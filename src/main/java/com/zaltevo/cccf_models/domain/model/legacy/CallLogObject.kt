/*
 * A serializable record of one call-log entry, mapped by Gson to the JSON keys timestamp,
 * duration, callcomplaintflag and calltype. Every field is nullable and starts as null.
 */
package com.zaltevo.cccf_models.domain.model.legacy

import com.zaltevo.focore.analytics_fo.beacon.ChannelType
import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CallLogObject() : Serializable {
    @Expose
    @SerializedName("timestamp")
    var timestamp: Long? = null

    @Expose
    @SerializedName("duration")
    var duration: Long? = null

    @Expose
    @SerializedName("callcomplaintflag")
    var initiatedComplaint: Boolean? = null

    @Expose
    @SerializedName("calltype")
    var callType: ChannelType? = null

    /**
     * Fills all four fields in one call; the empty primary constructor leaves them null.
     */
    constructor(timestamp: Long?, duration: Long?, initiatedComplaint: Boolean?, callType: ChannelType?) : this() {
        this.timestamp = timestamp
        this.duration = duration
        this.initiatedComplaint = initiatedComplaint
        this.callType = callType
    }

    /**
     * Pretty-printed JSON; Gson skips null fields by default, so an object with no fields set
     * prints as {}.
     */
    override fun toString(): String {
        val gson = GsonBuilder().setPrettyPrinting().create()
        return gson.toJson(this)
    }

}
