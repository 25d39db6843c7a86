/*
 * Handles an action push message that announces new content. It records telemetry, checks the
 * message fields, downloads a bundle from getUrl using the message JWT, and parses the bundle into
 * EngageContent. It then saves that content and reports a status code to doneUrl. When a
 * pushed-content listener is registered, it also builds an EngagePushedContent with overlay images
 * and hands it to the listener on the main thread. If the download yields nothing, the message is
 * retried once right away through the service locator, or queued in ContentRetryQueue with a
 * RetryTask that waits for a network. responseStatusCode carries the outcome between the download,
 * save and notify steps, and only a final 200 reaches the listener.
 */
package com.zaltevo.engage.core.domain.usecase

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.q
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.zaltevo.engage.core.EngageApp
import com.zaltevo.engage.core.EngageSdk
import com.zaltevo.engage.core.data.source.SqliteEngageStore
import com.zaltevo.engage.core.di.ServiceLocator
import com.zaltevo.engage.core.domain.model.ChallengeFailure
import com.zaltevo.engage.core.domain.model.CydPushMessage
import com.zaltevo.engage.core.domain.model.EngageContent
import com.zaltevo.engage.core.domain.model.EngageContentMetadata
import com.zaltevo.engage.core.repo.source.RegistrationStatusSource
import com.zaltevo.engage.core.repo.source.SyncDataSource
import com.zaltevo.engage.core.service.analytics.Event
import com.zaltevo.engage.core.service.analytics.IAnalyticsManager
import com.zaltevo.engage.core.service.analytics.TelemetryEvent
import com.zaltevo.engage.core.service.task.RetryTask
import com.zaltevo.engage.core.util.ContextHelper
import com.zaltevo.engage.core.util.Globals
import com.zaltevo.engage.core.util.PhoneNumberParser
import com.zaltevo.engage.core.util.exception.EngageContentException
import com.zaltevo.engage.core.util.exception.EngageInternalException
import com.zaltevo.engage.core.util.exception.ExceptionUtil
import com.zaltevo.engage.core.util.log.L

import java.io.ByteArrayOutputStream
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.Collections
import java.util.Locale
import java.util.UUID

import org.json.JSONException
import org.json.JSONObject

/**
 * Runs on Globals.executor through BatchUseCase. The same class handles both the first delivery of
 * a push and its retry; the two are told apart only by ContentPushParams.retryWhenOnline.
 */
internal class ContentPushUseCase(
    private val contentSource: RegistrationStatusSource,
    private val dataCleaner: DataCleanupUseCase,
    private val contentSaver: SaveContentUseCase,
    private val analyticsManager: IAnalyticsManager,
    internal val localSource: SyncDataSource,
    private val workScheduler: q
) : BatchUseCase<ContentPushUseCase.ContentPushParams, Unit>(
    threadExecutor = Globals.executor
) {

    /**
     * retryWhenOnline is true on a first delivery and false on a retry. On a retry, a successful
     * download clears ContentRetryQueue and records RetrySucceeded, while a null download records
     * RetryFailed. deliveryMethod is used only as the detail text of the Received telemetry event.
     */
    class ContentPushParams(
        val context: Context,
        val pushMessage: CydPushMessage.ActionPushMessage,
        var retryWhenOnline: Boolean = true,
        var deliveryMethod: String = "Firebase"
    )

    override fun execute(params: ContentPushParams) {
        /**
         * Received is recorded before any validation, so even a malformed or expired push leaves a
         * trace.
         */
        analyticsManager.stashImmediateEvent(
            TelemetryEvent(
                params.pushMessage.id, params.pushMessage.cid, Event.ContentPushMessage.Received(), params.deliveryMethod
            )
        )

        try {
            // Runs a general cleanup before handling the push. An exception here is only logged,
            // so a cleanup failure does not stop the push from being processed.
            dataCleaner.execute(DataCleanupUseCase.DataCleanupParams(params.context, null, 0, null))
        } catch (t: Exception) {
            L.e("Encountered exception while cleaning data", t)
        }
        L.d("Parsing content push")
        val jwt = params.pushMessage.jwt
        val getUrl = params.pushMessage.getUrl
        val doneUrl = params.pushMessage.doneUrl
        val variables = params.pushMessage.variables
        val isKeep = params.pushMessage.keep
        val callingNumber = params.pushMessage.callingNumber
        val tid: String? = params.pushMessage.id
        val ctid: String? = params.pushMessage.cid
        /**
         * nbf and exp are scaled by 1000 so they compare with System.currentTimeMillis(). For
         * example, exp 1700000000 becomes 1700000000000 ms. Only exp is checked below; nbf just
         * travels on in the metadata.
         */
        val nbf = params.pushMessage.nbf * 1000
        val exp = params.pushMessage.exp * 1000
        /**
         * A missing cvid or spid becomes an empty string, so the metadata and the log text never
         * hold null for them.
         */
        val cvid = params.pushMessage.cvid ?: ""
        val spid = params.pushMessage.spid ?: ""
        val now = System.currentTimeMillis()

        /**
         * An exp earlier than now stops processing at once. Its Expired event carries cvid, exp
         * and now, which helps spot a device clock that is wrong.
         */
        if (exp < now) {
            L.w("Content Push received but it is already expired. Update your system date and time settings")
            analyticsManager.stashImmediateEvent(
                TelemetryEvent(
                    tid, ctid, Event.ContentPushMessage.Expired(), "Content push received but it is already expired for cvid: $cvid - (exp: $exp - now: $now)"
                )
            )
            analyticsManager.uploadImmediateEvents(params.context)
            return
        }

        // Check if we have a valid transaction id.
        val hasValidTransactionId = try {
            // UUID.fromString throws for a null string as well as for a malformed one. Catching
            // Throwable turns both cases into false, so tid is a well-formed UUID past this point.
            UUID.fromString(tid)
            true
        } catch (ex: Throwable) {
            false
        }

        if (!hasValidTransactionId) {
            L.e("Tid missing from push message.")
            analyticsManager.stashImmediateEvent(
                TelemetryEvent(
                    UUID.randomUUID().toString(), null, Event.ContentPushMessage.TidMissing()
                )
            )
            analyticsManager.uploadImmediateEvents(params.context)
            return
        }

        /**
         * jwt, getUrl and doneUrl are each required. Each missing field gets its own telemetry
         * event, an upload and a return, and they are checked in that order, so only the first
         * missing one is reported.
         */
        if (jwt == null) {
            L.e("Jwt missing from push message.")
            analyticsManager.stashImmediateEvent(
                TelemetryEvent(
                    tid, ctid, Event.ContentPushMessage.JwtMissing()
                )
            )
            analyticsManager.uploadImmediateEvents(params.context)
            return
        }

        if (getUrl == null) {
            L.e("Get url missing from push message.")
            analyticsManager.stashImmediateEvent(
                TelemetryEvent(
                    tid, ctid, Event.ContentPushMessage.GetUrlMissing()
                )
            )
            analyticsManager.uploadImmediateEvents(params.context)
            return
        }

        if (doneUrl == null) {
            L.e("Done url missing from push message.")
            analyticsManager.stashImmediateEvent(
                TelemetryEvent(
                    tid, ctid, Event.ContentPushMessage.DoneUrlMissing()
                )
            )
            analyticsManager.uploadImmediateEvents(params.context)
            return
        }

        val version = params.pushMessage.version
        /**
         * Version 1 needs callingNumber, because its bundle carries no numbers of its own.
         * Versions 0 to 2 pass this gate. Version 0 later gets no parser branch, so content ends
         * up null and processing stops at the null-content check. These two returns upload no
         * telemetry.
         */
        if (version == 1 && (callingNumber == null || callingNumber.isEmpty())) {
            L.e("Version 1 expects the incoming number from the push token. Can't continue")
            return
        } else if (version > 2 || version < 0) {
            L.e("Unsupported content version: $version. Can't continue")
            return
        }

        L.d("Downloading bundle.")
        var responseString: String? = null
        var responseStatusCode = 200
        try {
            analyticsManager.stashImmediateEvent(
                TelemetryEvent(
                    tid, ctid, Event.ContentPushMessage.DownloadStarted()
                )
            )

            // The JWT is sent as the challenge, together with the app's API key. A
            // ChallengeFailure leaves responseString null, which sends control into the retry
            // branch below.
            responseString = contentSource.queryStatus(
                url = getUrl,
                challenge = jwt,
                apiKey = ContextHelper.getApiKey(params.context)
            )
        } catch (cf: ChallengeFailure) {
            // Timeouts, server errors (CommandsFetchException) and all other challenge failures
            // get separate telemetry events. Only a server error also triggers the cvid-specific
            // cleanup.
            if (cf is ChallengeFailure.EngageTimeoutException) {
                L.e("Timeout while downloading bundle.", cf)
                analyticsManager.stashImmediateEvent(
                    TelemetryEvent(
                        tid ?: "",
                        ctid ?: "",
                        Event.ContentPushMessage.DownloadTimeout(),
                        ExceptionUtil.convertExceptionToString(cf)
                    )
                )
            }
            else if (cf is ChallengeFailure.CommandsFetchException) {
                val serverErrorMsg = String.format(
                    "Failed to download bundle. Server code: %d.",
                    cf.serverCode
                )
                L.e(serverErrorMsg)

                analyticsManager.stashImmediateEvent(
                    TelemetryEvent(
                        tid ?: "", ctid ?: "",
                        Event.ContentPushMessage.DownloadFailed(),
                        String.format(
                            Locale.US, "code: %d, message: %s",
                            cf.serverCode,
                            cf.message
                        )
                    )
                )
                // After a server error, cleanup runs for this cvid with the values 7 and null. Any
                // Throwable from it is logged and swallowed, so the failure path still goes on to
                // the retry handling.
                try {
                    dataCleaner.execute(
                        DataCleanupUseCase.DataCleanupParams(
                            params.context,
                            cvid,
                            7,
                            null
                        )
                    )
                } catch (e: Throwable) {
                    L.e(e)
                }
            }
            else {
                analyticsManager.stashImmediateEvent(
                    TelemetryEvent(
                        tid ?: "", ctid ?: "",
                        Event.Exception.ContentFailure(),
                        cf.message
                    )
                )
            }
            // The server code is kept for every ChallengeFailure type. It only matters if this run
            // later reaches the notify step, which a null response never does.
            responseStatusCode = cf.serverCode
        }
        /**
         * exp and nbf here are the millisecond values computed above, not the raw seconds from the
         * message.
         */
        val metadata = EngageContentMetadata(tid ?: "", ctid ?: "", cvid, spid, exp, isKeep, nbf)

        /**
         * A null response covers both a thrown ChallengeFailure and a queryStatus call that
         * returned null. Every path through this branch ends at the return below.
         */
        if (responseString == null) {
            if (params.retryWhenOnline) {
                var hasInternet = false
                val connectivityManager =
                    params.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                if (connectivityManager != null) {
                    // The device counts as online when the active network has a cellular, Wi-Fi or
                    // Ethernet transport. No service, no active network or any other transport
                    // leaves hasInternet false.
                    val netInfo: NetworkCapabilities? = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                    if (netInfo != null) {
                        if (netInfo.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            L.i("NetworkCapabilities.TRANSPORT_CELLULAR")
                            hasInternet = true
                        } else if (netInfo.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            L.i("NetworkCapabilities.TRANSPORT_WIFI")
                            hasInternet = true
                        } else if (netInfo.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                            L.i("NetworkCapabilities.TRANSPORT_ETHERNET")
                            hasInternet = true
                        }
                    }
                }
                if (hasInternet) {
                    // The flag is cleared before the message is resubmitted, so the resubmitted
                    // run treats itself as a retry. That run does not retry again; if it also gets
                    // no response, it only records RetryFailed. Its params fall back to the
                    // default deliveryMethod.
                    params.retryWhenOnline = false
                    ServiceLocator.provideContentPushUseCase().executeAsync(
                        ContentPushParams(params.context, params.pushMessage, params.retryWhenOnline), null
                    )
                } else {
                    // Save Content for Retry later
                    val sqliteEngageStore = localSource.getSyncUseCase() as SqliteEngageStore
                    // The store must be open before its database is used; the !! below assumes
                    // ensureOpen leaves the database non-null.
                    sqliteEngageStore.ensureOpen()
                    // Every message field is stored so RetryTask can rebuild the push later. nbf
                    // and exp are stored in their original units, not the scaled ones, and
                    // variables is stored as its JSON text.
                    val values = ContentValues().apply {
                        put(
                            "type",
                            params.pushMessage.type
                        )
                        put(
                            "jwt",
                            params.pushMessage.jwt
                        )
                        put(
                            "getUrl",
                            params.pushMessage.getUrl
                        )
                        put(
                            "doneUrl",
                            params.pushMessage.doneUrl
                        )
                        put(
                            "callingNumber",
                            params.pushMessage.callingNumber
                        )
                        put(
                            "id",
                            params.pushMessage.id
                        )
                        put(
                            "cid",
                            params.pushMessage.cid
                        )
                        put(
                            "cvid",
                            params.pushMessage.cvid
                        )
                        put(
                            "spid",
                            params.pushMessage.spid
                        )
                        put(
                            "keep",
                            params.pushMessage.keep
                        )
                        put(
                            "nbf",
                            params.pushMessage.nbf
                        )
                        put(
                            "exp",
                            params.pushMessage.exp
                        )
                        put(
                            "variables",
                            params.pushMessage.variables.toString()
                        )
                        put(
                            "version",
                            params.pushMessage.version
                        )
                    }
                    // With CONFLICT_IGNORE, a conflicting row yields -1 instead of an exception.
                    // The check below turns that into an EngageInternalException, which escapes
                    // execute before any RetryTask is scheduled.
                    val id =
                        sqliteEngageStore.database!!.insertWithOnConflict(
                            "ContentRetryQueue", null, values,
                            SQLiteDatabase.CONFLICT_IGNORE
                        )
                    L.v("Retry Record ID: $id")
                    if (id < 0) throw EngageInternalException("Inserting an event record failed.")

                    L.i("Scheduling task - retry_task when network is available")
                    // The CONNECTED constraint holds RetryTask until WorkManager sees a network,
                    // which covers the case where no transport was found above.
                    val constraints: Constraints = Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                    val retryRequest: OneTimeWorkRequest = OneTimeWorkRequest.Builder(RetryTask::class.java)
                        .setConstraints(constraints)
                        .build()
                    WorkManager.getInstance(params.context).enqueue(
                        Collections.singletonList(retryRequest)
                    )

                }
            } else {
                // A retry that still gets no response is recorded with stashEvent rather than
                // stashImmediateEvent. No further retry is scheduled.
                analyticsManager.stashEvent(
                    TelemetryEvent(
                        metadata.tid, metadata.ctid,
                        Event.ContentPushMessage.RetryFailed()
                    )
                )
            }

            L.e("Content is null. Aborting current try.")
            analyticsManager.uploadImmediateEvents(params.context)
            return
        } else {
            // Clear the database ContentRetryQueue
            if (!params.retryWhenOnline) {
                val sqliteEngageStore = localSource.getSyncUseCase() as SqliteEngageStore
                sqliteEngageStore.ensureOpen()
                sqliteEngageStore.database!!.delete("ContentRetryQueue", null, null)

                analyticsManager.stashEvent(
                    TelemetryEvent(
                        metadata.tid, metadata.ctid,
                        Event.ContentPushMessage.RetrySucceeded()
                    )
                )
            }
        }

        val content: EngageContent?
        content = if (version == 1) {
            // For version 1, the whole response is the content JSON, and the only number offered
            // is the parsed calling number. An unparseable number ends processing without saving
            // or notifying the server.
            val availableNumber = PhoneNumberParser.parse(callingNumber, params.context)
            if (availableNumber.isNullOrEmpty()) {
                L.e(
                    "Calling number could not be parsed. May be in wrong format or empty. Is empty?: ${availableNumber?.isEmpty()}"
                )
                return
            }
            EngageContent(metadata, JSONObject(responseString), variables, listOf(availableNumber))
        } else if (version == 2) {
            try {
                // Any error in parsing version 2 is logged and turned into null content, which
                // stops processing at the check below without notifying the server.
                parseContent(metadata, responseString.toByteArray(), variables, params.context)
            } catch (t: Throwable) {
                L.e("Can't parse response for version 2. Can't continue")
                t.printStackTrace()
                null
            }
        } else {
            null
        }

        if (content == null) {
            L.e("After parsing the content, content became null. Aborting")
            return
        }
        try {
            // A save failure does not stop the flow. It sets the status to 500, which is then
            // reported to doneUrl and blocks the listener call.
            contentSaver.execute(SaveContentUseCase.Params(params.context, content))
            analyticsManager.stashImmediateEvent(
                TelemetryEvent(
                    metadata.tid, metadata.ctid,
                    Event.ContentPushMessage.ContentSaved()
                )
            )
        } catch (t: Throwable) {
            L.e("Failed to save content.", t)
            analyticsManager.stashImmediateEvent(
                TelemetryEvent(
                    metadata.tid, metadata.ctid,
                    Event.Exception.ContentFailure(), ExceptionUtil.convertExceptionToString(t)
                )
            )
            responseStatusCode = 500
        }

        try {
            analyticsManager.stashImmediateEvent(
                TelemetryEvent(
                    tid,
                    ctid,
                    Event.ContentPushMessage.NotifyStarted()
                )
            )

            // The done URL receives the status as a string. For example, "200" after a clean save,
            // or "500" after a save failure.
            contentSource.storeResponse(
                params.context,
                doneUrl,
                jwt,
                responseStatusCode.toString()
            )
            L.i("Notified server successfully.")
        } catch (cf: ChallengeFailure) {
            if (cf is ChallengeFailure.EngageTimeoutException) {
                L.e("Timeout while notifying server of push status.", cf)
                analyticsManager.stashImmediateEvent(
                    TelemetryEvent(
                        tid ?: "",
                        ctid ?: "",
                        Event.ContentPushMessage.NotifyTimeout(),
                        ExceptionUtil.convertExceptionToString(cf)
                    )
                )
            }
            else if (cf is ChallengeFailure.CommandsFetchException) {
                // The server-error and other branches log "pull status" wording, though this step
                // notifies the push status.
                L.e("Failed to notify server of pull status. Server code: ${cf.serverCode}.")

                analyticsManager.stashImmediateEvent(
                    TelemetryEvent(
                        tid ?: "", ctid ?: "",
                        Event.ContentPushMessage.NotifyFailed(),
                        "code: ${cf.serverCode}, message: ${cf.message}"
                    )
                )
                // As with a download server error, a notify server error runs the cvid-specific
                // cleanup, and any error from that cleanup is only logged.
                try {
                    dataCleaner.execute(
                        DataCleanupUseCase.DataCleanupParams(
                            params.context,
                            cvid,
                            7,
                            null
                        )
                    )
                } catch (e: Throwable) {
                    L.e(e)
                }
            }
            else {
                L.e("Failed to notify server of pull status.", cf)
                analyticsManager.stashImmediateEvent(
                    TelemetryEvent(
                        tid ?: "",
                        ctid ?: "",
                        Event.Exception.NotifyFailure(),
                        cf.message
                    )
                )
            }
            // Every notify failure forces 500, even after a successful save, so the listener is
            // not called.
            responseStatusCode = 500
        }

        /**
         * Only a 200 that survived download, save and notify leads to Completed and the listener.
         * For example, a save error leaves 500 here and skips both.
         */
        if (responseStatusCode == 200) {
            analyticsManager.stashImmediateEvent(
                TelemetryEvent(
                    metadata.tid, metadata.ctid,
                    Event.ContentPushMessage.Completed()
                )
            )
            val engageComponentRegistry = EngageSdk.componentRegistry
            if (engageComponentRegistry.contentPushedListener != null) {
                L.d("Engage content pushed listener is set")

                val engageAppContext: Context = params.context
                L.v("Preparing EngagePushedContent")
                val contactName = content.contact?.givenName
                // Null entries, such as numbers that PhoneNumberParser could not parse, are
                // dropped before the numbers are handed to the listener.
                val availableNumbers = content.aNumbers.filterNotNull()
                val nbf = content.metadata.nbf
                val exp = content.metadata.exp

                val engageApp = EngageApp.EngagePushedContent(contactName, availableNumbers, nbf, exp)
                // The contact image travels as Base64 text inside the content and is decoded to
                // raw bytes. Without a contact, contactImage is null.
                val data = if (content.contact != null)
                    Base64.decode(content.contact!!.imageData.toByteArray(), Base64.DEFAULT)
                else null
                engageApp.contactImage = data

                try {
                    // The overlay template parser is reached by reflection through the INSTANCE
                    // field of a Kotlin object. If the class or the method is absent, or rendering
                    // throws, the catch below sets both overlay images to null and the listener is
                    // still called.
                    val c = Class.forName("com.zaltevo.engage.overlay.TemplateParser")
                    val field = c.getDeclaredField("INSTANCE")
                    field.isAccessible = true
                    val obj = field[null]
                    val method =
                        obj.javaClass.getDeclaredMethod(
                            "create", JSONObject::class.java,
                            Context::class.java, DisplayMetrics::class.java, MutableMap::class.java,
                            MutableMap::class.java, Boolean::class.javaPrimitiveType)
                    method.isAccessible = true

                    engageApp.largeOverlayImage =
                        createOverlayImage(method, obj, content.content, engageAppContext, true)
                    engageApp.smallOverlayImage =
                        createOverlayImage(method, obj, content.content, engageAppContext, false)
                    method.isAccessible = false
                } catch (e: Exception) {
                    e.printStackTrace()
                    engageApp.smallOverlayImage = null
                    engageApp.largeOverlayImage = null
                }

                val engageListenerManager = engageComponentRegistry
                L.d("Calling content pushed listener")
                // The listener is read again inside the posted block. If it was cleared before the
                // main thread runs the block, the safe call skips the call.
                val uiHandler: Handler = Handler(Looper.getMainLooper())
                uiHandler.post {
                    engageListenerManager.contentPushedListener?.onPushed(engageApp)
                }
            } else {
                L.d("Engage content pushed listener is NOT set. Skipping EngagePushedContent creation")
            }
        }

        /**
         * The normal end of the flow uploads the events stashed along the way. Some earlier
         * returns, such as the version and parse failures, skip this upload.
         */
        analyticsManager.uploadImmediateEvents(params.context)
    }

    /**
     * Reads the bundle as UTF-8 JSON and requires a top-level version of 2, a content object and
     * an aNumbers array. Each entry in aNumbers goes through PhoneNumberParser, and its result is
     * kept even when it is null. A missing key or bad JSON is rethrown as EngageContentException;
     * in execute that becomes null content.
     */
    @Throws(EngageContentException::class)
    private fun parseContent(
        metadata: EngageContentMetadata,
        content: ByteArray,
        variables: JSONObject,
        context: Context
    ): EngageContent {
        try {
            val contentJson = JSONObject(String(content, Globals.utf8Charset))

            // This is the version inside the downloaded JSON, separate from the message's version
            // field. A bundle reading {"version":3} throws even when the push said version 2.
            when (val version = contentJson.getInt("version")) {
                2 -> {
                    val pushContent = contentJson.getJSONObject("content")

                    val aNumbers = contentJson.getJSONArray("aNumbers")
                    val parsedANumbers = buildList {
                        for (i in 0 until aNumbers.length()) {
                            val number = aNumbers.getString(i)
                            add(PhoneNumberParser.parse(number, context = context))
                        }
                    }

                    return EngageContent(metadata, pushContent, variables, parsedANumbers)
                }
                else -> {
                    throw EngageContentException("Content is of a version not supported: $version")
                }
            }
        } catch (e: JSONException) {
            throw EngageContentException(
                "Json from the server was bad.",
                e
            )
        }
    }

    // Renders the overlay template through the parser and returns the overlay image as JPEG bytes.
    @Throws(IllegalAccessException::class, NoSuchFieldException::class, InvocationTargetException::class)
    fun createOverlayImage(
        method: Method,
        templateParser: Any,
        template: JSONObject,
        context: Context,
        isLarge: Boolean
    ): ByteArray {
        // create is called with a new DisplayMetrics and two empty maps; only isLarge differs
        // between the two calls from execute. The returned object's private view field is read to
        // find the ImageView tagged overlay_image. A missing tag or a drawable that is not a
        // BitmapDrawable throws, and execute's catch then clears both images.
        val returnObject = method.invoke(
            templateParser, template,
            context, DisplayMetrics(), HashMap<String, Any>(),
            HashMap<String, Int>(), isLarge)
        val f: Field = returnObject.javaClass.getDeclaredField("view")
        f.isAccessible = true
        val iv: ImageView = (f[returnObject] as View).findViewWithTag<ImageView>("overlay_image")
        f.isAccessible = false
        val drawable: Drawable = iv.drawable
        val bitmap: Bitmap = (drawable as BitmapDrawable).bitmap
        val stream: ByteArrayOutputStream = ByteArrayOutputStream()
        // The bitmap is encoded as JPEG at quality 100 into an in-memory stream, and those bytes
        // are what execute stores as an overlay image.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        return stream.toByteArray()
    }
}
