/*
 * Schedules a background worker that deletes a contact by phone number, and can alternatively hold
 * a state flow whose payloads are pushed through send. Which constructor ran decides what the two
 * untyped slots contain, so each method only works on matching instances. scheduleDeletion casts
 * the slots to a WorkManager and a formatter, as the two-argument WorkManager constructor sets
 * them. send casts primary to the state flow that the single-value constructor creates.
 */
package androidx.paging

import android.content.Context
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.zaltevo.cccf.internal.contact.ContactDeleteWorker
import com.zaltevo.cccf.internal.contact.util.ContactQueryArgs
import com.zaltevo.cccf.usecase.format_number.PhoneNumberFormatterWithOptions
import com.zaltevo.cccf.usecase.schedule_worker.ScheduleWorkerTask
import com.zaltevo.logr.Logger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.mapNotNull
import java.util.concurrent.TimeUnit

class ContactDeletionScheduler : ScheduleWorkerTask {
    // Tells which constructor built this instance
    @JvmField
    val mode: Int

    /**
     * Holds the Context, the WorkManager, the state flow or any caller-given value, depending on
     * the constructor used.
     */
    @JvmField
    val primary: Any?

    @JvmField
    val secondary: Any?

    constructor(context: Context, queryArgs: ContactQueryArgs) {
        mode = 1
        primary = context
        secondary = queryArgs
    }

    constructor(workManager: WorkManager, phoneNumberFormatter: PhoneNumberFormatterWithOptions) {
        mode = 2
        primary = workManager
        secondary = phoneNumberFormatter
    }

    constructor(primary: Any?, secondary: Any?, mode: Int) {
        this.mode = mode
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * secondary becomes the payload stream, and mapNotNull drops null payloads, so a null initial
     * value emits nothing until the first send.
     */
    constructor(initialValue: Any?) {
        mode = 0
        // The counter makes every sent value distinct, so equal payloads are still emitted
        val state = MutableStateFlow(Pair(Integer.MIN_VALUE, initialValue))
        primary = state
        secondary = state.mapNotNull { it.second }
    }

    /**
     * If mask bit 1 is set, the initial value is discarded. For example, mask 3 starts the flow
     * with null, while mask 2 keeps initialValue.
     */
    constructor(initialValue: Any?, mask: Int) : this(if ((mask and 1) != 0) null else initialValue)

    override fun scheduleDeletion(phoneNumber: String, immediate: Boolean) {
        // The formatted number serves as both the worker input and part of the unique work name.
        val number = (secondary as PhoneNumberFormatterWithOptions).format(phoneNumber, false)
        Logger.i("Scheduling contact deletion for [$number]}")
        Logger.d("Contact deletion scheduled ${if (immediate) "immediately" else "in 5 minutes"}")

        val workerData = hashMapOf<String, Any>(EXTRA_PHONE_NUMBER to number)
        val inputData = Data.Builder().putAll(workerData).build()

        val workRequestBuilder = OneTimeWorkRequest.Builder(ContactDeleteWorker::class.java)
        if (!immediate) {
            workRequestBuilder.setInitialDelay(5L, TimeUnit.MINUTES)
        }
        workRequestBuilder.setInputData(inputData)

        val workRequest = workRequestBuilder.build()

        (primary as WorkManager).enqueueUniqueWork(readableSingleContactDeleteTag(number), ExistingWorkPolicy.REPLACE, workRequest)
    }

    @Suppress("UNCHECKED_CAST")
    fun send(data: Any) {
        val state = primary as MutableStateFlow<Pair<Int, Any?>>
        // Adding one to the current counter makes the new pair unequal to the old one even when
        // data repeats.
        state.value = Pair(state.value.first + 1, data)
    }

    companion object {
        const val EXTRA_PHONE_NUMBER = "extra_phone_number"

        private fun readableSingleContactDeleteTag(number: String) = buildString {
            append("cccfSingleContactDelete_")
            append(number)
        }
    }
}
