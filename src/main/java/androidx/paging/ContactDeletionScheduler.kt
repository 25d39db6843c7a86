package androidx.paging

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.f
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.zaltevo.cccf.internal.contact.ContactDeleteWorker
import com.zaltevo.cccf.internal.contact.util.ContactQueryArgs
import com.zaltevo.cccf.usecase.format_number.PhoneNumberFormatterWithOptions
import com.zaltevo.cccf.usecase.schedule_worker.ScheduleWorkerTask
import com.zaltevo.logr.Logger
import com.google.android.play.core.assetpacks.a1
import com.google.android.play.core.assetpacks.b1
import com.google.android.play.core.assetpacks.n2
import com.google.android.play.core.assetpacks.t0
import com.google.android.play.core.assetpacks.t1
import com.google.android.play.core.assetpacks.v0
import com.google.android.play.core.assetpacks.x
import com.google.android.play.core.assetpacks.x0
import com.google.android.play.core.assetpacks.y0
import com.google.android.play.core.assetpacks.z0
import com.google.android.play.core.internal.y
import com.google.android.play.core.internal.z
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.mapNotNull
import java.util.Arrays
import java.util.concurrent.TimeUnit

class ContactDeletionScheduler : ScheduleWorkerTask, a1, z {
    // Tells which constructor built this instance and selects the behaviour of zza()
    @JvmField
    val mode: Int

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

    constructor(initialValue: Any?) {
        mode = 0
        // The counter makes every sent value distinct, so equal payloads are still emitted
        val state = MutableStateFlow(Pair(Integer.MIN_VALUE, initialValue))
        primary = state
        // mapNotNull drops null payloads, so a null initial value or a null sent value is never
        // emitted downstream.
        secondary = state.mapNotNull { it.second }
    }

    constructor(initialValue: Any?, mask: Int) : this(null)

    /**
     * Works only on an instance built with the WorkManager constructor, because both fields are
     * cast to those types.
     */
    override fun scheduleDeletion(phoneNumber: String, immediate: Boolean) {
        // The formatted number is both the worker input and the key of the unique work name, so
        // raw inputs that format alike share one pending deletion.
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

        // It is enqueued under a per-number name with REPLACE, so scheduling the same number again
        // cancels the pending request and restarts any 5-minute delay.
        val workRequest = workRequestBuilder.build()

        (primary as WorkManager).enqueueUniqueWork(readableSingleContactDeleteTag(number), ExistingWorkPolicy.REPLACE, workRequest)
    }

    @Suppress("UNCHECKED_CAST")
    fun send(data: Any) {
        // Works only on an instance built with the single-value constructor; any other mode fails
        // the cast.
        val state = primary as MutableStateFlow<Pair<Int, Any?>>
        // The counter starts at Integer.MIN_VALUE, so about 4.29 billion sends pass before a pair
        // could repeat an earlier value.
        state.value = Pair(state.value.first + 1, data)
    }

    @Suppress("UNCHECKED_CAST")
    override fun zza(): Any? {
        // Mode 3 expects a b1 tracker and a Bundle. Every other mode expects both fields to be z.
        if (mode == 3) {
            val tracker = primary as b1
            val extras = secondary as Bundle
            val sessionId = extras.getInt("session_id")
            val result: Boolean
            // A session id of 0 counts as absent: it returns false and leaves the tracker
            // untouched.
            if (sessionId == 0) {
                result = false
            } else {
                if (tracker.e.containsKey(sessionId)) {
                    val session: y0 = tracker.a(sessionId)
                    val newStatus = extras.getInt(f.j("status", session.c.a))
                    val packState: x0 = session.c
                    val currentStatus = packState.d
                    // A stale update is not stored. The action taken depends on the status already
                    // held, and statuses other than 4, 5 and 6 do nothing.
                    if (f.o(currentStatus, newStatus)) {
                        b1.g.a("Found stale update for session %s with status %d.", sessionId, currentStatus)
                        val packName = session.c.a
                        val status = session.c.d
                        if (status == 4) {
                            (tracker.b.zza() as n2).a(sessionId, packName)
                        } else if (status == 5) {
                            (tracker.b.zza() as n2).d(sessionId)
                        } else if (status == 6) {
                            (tracker.b.zza() as n2).zze(Arrays.asList(packName))
                        }
                    } else {
                        // The new status is stored before the branch below, whichever way it goes.
                        packState.d = newStatus
                        if (f.p(newStatus)) {
                            tracker.b(t0(tracker, sessionId))
                            tracker.c.a(session.c.a)
                        } else {
                            for (chunk in packState.f as List<z0>) {
                                val intents = extras.getParcelableArrayList<Intent>(f.l("chunk_intents", session.c.a, chunk.a))
                                if (intents != null) {
                                    for (index in 0 until intents.size) {
                                        // Each intent index matches the same index in chunk.d, so
                                        // an intent list longer than chunk.d would overflow it.
                                        if (intents[index]?.data != null) {
                                            (chunk.d[index] as v0).a = true
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    val packName = b1.c(extras)
                    val version = extras.getLong(f.j("pack_version", packName))
                    val versionTag = extras.getString(f.j("pack_version_tag", packName), "")
                    val status = extras.getInt(f.j("status", packName))
                    val totalBytes = extras.getLong(f.j("total_bytes_to_download", packName))
                    val sliceIds = extras.getStringArrayList(f.j("slice_ids", packName))
                    val chunks = ArrayList<z0>()
                    // A missing slice list yields a pack with no chunks.
                    for (sliceId in sliceIds ?: emptyList<String>()) {
                        val intents = extras.getParcelableArrayList<Intent>(f.l("chunk_intents", packName, sliceId))
                            ?: emptyList<Intent>()
                        val chunkIntents = ArrayList<v0>()
                        for (intent in intents) {
                            // Null intents are kept as false entries, so positions still line up
                            // with the indices used when updating.
                            chunkIntents.add(v0(intent != null))
                        }
                        val hash = extras.getString(f.l("uncompressed_hash_sha256", packName, sliceId))
                        val size = extras.getLong(f.l("uncompressed_size", packName, sliceId))
                        val patchFormat = extras.getInt(f.l("patch_format", packName, sliceId), 0)
                        // A nonzero patch format means the compression format is never read and is
                        // stored as 0.
                        val chunk = if (patchFormat != 0) {
                            z0(sliceId, hash, size, chunkIntents, 0, patchFormat)
                        } else {
                            val compressionFormat = extras.getInt(f.l("compression_format", packName, sliceId), 0)
                            z0(sliceId, hash, size, chunkIntents, compressionFormat, 0)
                        }
                        chunks.add(chunk)
                    }
                    val newPackState = x0(packName, version, status, totalBytes, chunks, versionTag)
                    val newSession = y0(sessionId, extras.getInt("app_version_code"), newPackState)
                    tracker.e.put(sessionId, newSession)
                }
                // True for any nonzero session id, whether the update was applied, stale or
                // created a new session.
                result = true
            }
            return result
        } else {
            val source = (primary as z).zza()
            val lazySource = y.a(secondary as z)
            return t1(source as x, lazySource)
        }
    }

    companion object {
        const val EXTRA_PHONE_NUMBER = "extra_phone_number"

        private fun readableSingleContactDeleteTag(number: String) = buildString {
            append("cccfSingleContactDelete_")
            append(number)
        }
    }
}
