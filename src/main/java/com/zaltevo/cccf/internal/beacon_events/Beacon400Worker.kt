/*
 * Background WorkManager job that passes a phone number from its input data to the BeaconBuilder
 * taken from the app's SDK component. It succeeds once the number is passed on and fails without
 * retry when the number is missing.
 */
package com.zaltevo.cccf.internal.beacon_events

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.zaltevo.cccf.app.CCCFApp
import com.zaltevo.cccf.di.components.SdkComponent
import com.zaltevo.logr.Logger2

class Beacon400Worker constructor(context: Context, workerParameters: WorkerParameters) :
    CoroutineWorker(context, workerParameters) {

    lateinit var beaconBuilder: BeaconBuilder

    init {
        // If CCCFApp.component is not a SdkComponent.ServiceInjector, this cast throws and the
        // worker cannot be built.
        beaconBuilder = (CCCFApp.component as SdkComponent.ServiceInjector).component.beaconEvents()
    }

    override suspend fun doWork(): Result {
        val phoneNumber = inputData.getString("extra_phone_number")
        return if (phoneNumber != null) {
            beaconBuilder.setPhoneNumber(phoneNumber)
            Result.success()
        } else {
            Logger2.warn("Beacon400Worker triggered without passing in a phone number")
            Result.failure()
        }
    }
}
