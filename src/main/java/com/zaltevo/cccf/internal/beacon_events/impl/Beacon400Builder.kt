/*
 * Fixes the beacon type to 400, so its stores are named b400_<key> and every line it sends starts
 * with 400.
 */
package com.zaltevo.cccf.internal.beacon_events.impl

import android.content.Context
import androidx.appcompat.widget.t
import androidx.room.i
import com.zaltevo.app.cccf.main.OffenderHelper

class Beacon400Builder(
    context: Context,
    mainConfig: OffenderHelper,
    database: i,
    eventSender: t,
) : BaseBeaconBuilder(context, mainConfig, database, eventSender) {

    override val beaconType: String = "400"
}
