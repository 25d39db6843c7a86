package androidx.transition

import android.database.Cursor
import android.util.Base64
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroupOverlay
import com.zaltevo.cccf.database.app_contact.AppContactDao
import com.zaltevo.engage.core.data.EngageStore
import com.zaltevo.engage.core.data.source.SqliteEngageStore
import com.zaltevo.engage.core.domain.model.ChallengeFailure
import com.zaltevo.engage.core.domain.model.EngageContent
import com.zaltevo.engage.core.network.ApiClient
import com.zaltevo.engage.core.network.undeliveredcontent.UndeliveredContentDTO
import com.zaltevo.engage.core.util.Globals
import com.zaltevo.engage.core.util.log.L
import androidx.work.WorkManager
import com.google.i18n.phonenumbers.Phonemetadata
import com.google.i18n.phonenumbers.internal.RegexCache
import okhttp3.ResponseBody
import okhttp3.internal.concurrent.TaskRunner
import okhttp3.internal.connection.RealConnectionPool
import retrofit2.Response
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream
import org.json.JSONArray
import org.json.JSONObject

/**
 * Wraps a single target object [g]; [b_3] selects which behaviour the instance serves.
 */
class y(
    @JvmField val g: Any?,
    @JvmField var b_3: Int
) {

    // 13: phone number pattern cache, 14: connection pool, otherwise a sparse array
    constructor(mode: Int) : this(
        when (mode) {
            13 -> {
                RegexCache(100)
            }
            14 -> {
                // This allows at most 5 idle connections, each kept alive for 5 minutes.
                RealConnectionPool(TaskRunner.INSTANCE, 5, 5L, TimeUnit.MINUTES)
            }
            else -> {
                SparseArray<Any?>()
            }
        },
        mode
    )

    constructor(count: Int, duration: Long, timeUnit: TimeUnit) :
        this(RealConnectionPool(TaskRunner.INSTANCE, count, duration, timeUnit))

    /**
     * Both connection pool constructors end up in mode 14.
     */
    constructor(pool: RealConnectionPool) : this(pool, 14)

    // Workers
    constructor(workManager: WorkManager) : this(workManager, 3)

    // Metadata
    constructor(engageStore: EngageStore) : this(engageStore, 5)

    // Undelivered
    constructor(undeliveredApi: UndeliveredContentDTO) : this(undeliveredApi, 4)

    /**
     * The overlay is stored instead of the view group, so d and g act on the overlay.
     */
    constructor(viewGroup: ViewGroup) : this(viewGroup.overlay, 0)

    internal constructor(dao: AppContactDao) : this(dao, 2)

    fun a(cvid: String): List<String> {
        val engageStore = g as SqliteEngageStore
        val list = mutableListOf<String>()

        engageStore.ensureOpen()
        var cursor: Cursor? = null
        try {
            val columns = arrayOf("aNumber")
            // Query errors are logged and swallowed here, so the caller gets the rows read so far,
            // possibly none.
            cursor = engageStore.database!!.query("ANumberMappings", columns, "metadataId = ?", arrayOf(cvid), null, null, null)
            while (cursor!!.moveToNext()) {
                list.add(cursor.getString(0))
            }
        } catch (e: Throwable) {
            L.e("database error", e)
        } finally {
            // The cursor is closed on every path, including after an exception.
            cursor?.close()
        }
        return list

    }

    fun b(contactId: Long) {
        val engageStore = g as SqliteEngageStore

        engageStore.ensureOpen()
        var cursor: Cursor? = null
        try {
            val columns = arrayOf("metadataId")
            // Unlike a, this method has no catch, so database errors reach the caller.
            cursor = engageStore.database!!.query(
                "CydContent",
                columns,
                "contactId = ?",
                arrayOf(contactId.toString()),
                null,
                null,
                null
            )

            L.d("deleteMetadataByContactId #count = ${cursor!!.count}")
            // Only the first matching row's metadata is deleted, even when the logged count is
            // above one.
            if (cursor.moveToNext()) {
                val metadataId: String = cursor.getString(0)
                engageStore.deleteMetadata(listOf(metadataId))
            }
        } finally {
            cursor?.close()
        }

    }
    fun c(engageContent: EngageContent) {
        val engageStore = g as SqliteEngageStore
        with(engageStore) {
            val aNumbers = mutableListOf<String>()
            for (aNumber in engageContent.aNumbers.filterNotNull()) {
                aNumbers.add(aNumber)
            }
            // The mappings for this cvid are replaced with a copy of the content's numbers.
            engageStore.replaceNumberMappings(engageContent.metadata.cvid, aNumbers)
        }
    }
    /**
     * Adds a view to the wrapped view group overlay.
     */
    fun d(view: View) {
        (g as ViewGroupOverlay).add(view)
    }

    /**
     * Fetches undelivered contents stored in the server and returns their decompressed push payloads.
     * A payload that cannot be decompressed is returned as an empty string.
     *
     * @return the push payloads of the undelivered contents found in the server
     */
    fun e(receiver: String?, apiKey: String?): List<String> {

        // A null api key returns an empty list without any network call. A null receiver is passed
        // through unchanged.
        apiKey ?: run {
            L.e("Api key is null, can't get undelivered contents")
            return listOf()
        }

        val cydApi: UndeliveredContentDTO = g as UndeliveredContentDTO
        val call: Response<ResponseBody?>
        try {
            call = cydApi.getUndeliveredContents(
                receiver,
                ApiClient.bearerHeader(apiKey)
            ).execute()
        } catch (e: Throwable) {
            e.printStackTrace()
            // Network and IO failures are rethrown after printing, so the caller sees them.
            throw e
        }

        if (call.isSuccessful) {

            // A success response with no body throws CommandsFetchException instead of returning
            // an empty list.
            val data = JSONArray(call.body()?.string() ?: throw ChallengeFailure.CommandsFetchException("Null undelivered content"))
            val newContents: MutableList<String> = mutableListOf()
            for (i: Int in 0 until data.length()) {
                val obj: JSONObject = data.getJSONObject(i)
                L.d(obj.toString(4), true)
                // Only decompression failures fall back to an empty string. A missing
                // "pushPayload" key or invalid Base64 throws here, outside the try, and fails the
                // whole call.
                val decoded: ByteArray = Base64.decode(obj.getString("pushPayload"), Base64.DEFAULT)

                var newPayloadString: String

                try {
                    ByteArrayInputStream(decoded).use { bis ->
                        GZIPInputStream(bis).use { gzipIs ->
                            val buffer = ByteArrayOutputStream()
                            var nRead: Int
                            val data = ByteArray(4096)
                            while (true) {
                                // read returns -1 at end of stream, which ends the loop.
                                nRead = gzipIs.read(data)
                                if (nRead > 0) {
                                    buffer.write(data, 0, nRead)
                                } else break
                            }

                            buffer.flush()
                            newPayloadString =
                                String(buffer.toByteArray(), Globals.utf8Charset)
                            buffer.close()
                        }
                    }


                } catch (err: Throwable) {
                    L.e(err.message, err)
                    // Keeping an empty entry preserves one result per server item, in server
                    // order.
                    newPayloadString = ""
                }
                newContents.add(newPayloadString)
            }

            return newContents
        } else {
            L.e(
                "(" + call.code() + ") Undelivered Contents could not be downloaded.\n " + call.errorBody()?.string()
            )
            L.e(
                call.message()
            )

            // Any non-2xx response throws. The error body is read only for the log above.
            throw ChallengeFailure.EngageUnknownException(call.message(), call.code())
        }
    }

    /**
     * Checks if a given character sequence, including partial sequences, matches a phone number pattern.
     *
     * @param candidate The character sequence to be checked.
     * @param phoneNumber The [Phonemetadata.PhoneNumberDesc] containing the pattern to match against.
     * @param allowPrefixMatch If true, the method allows for prefix matches. If false, the method only returns true if the entire sequence matches the pattern.
     * @return true if the candidate sequence matches the pattern fully, or partially if [allowPrefixMatch] is true; false otherwise.
     */
    fun f(
        candidate: CharSequence,
        phoneNumber: Phonemetadata.PhoneNumberDesc,
        allowPrefixMatch: Boolean
    ): Boolean {
        val pattern = phoneNumber.nationalNumberPattern
        // An empty pattern is rejected up front because an empty regex would match the start of
        // any candidate.
        return if (pattern.isEmpty()) {
            false
        } else {
            (g as RegexCache).getPatternForRegex(pattern).matcher(candidate).let { matcher ->
                if (matcher.lookingAt()) {
                    // lookingAt only proves a prefix matches. For pattern "\d{3}" and candidate
                    // "1234", lookingAt is true and matches is false, so the result equals
                    // allowPrefixMatch.
                    matcher.matches() || allowPrefixMatch
                } else {
                    false
                }
            }
        }
    }

    /**
     * Removes a view from the wrapped view group overlay.
     */
    fun g(view: View) {
        (g as ViewGroupOverlay).remove(view)
    }

}
