/*
 * Holds one object in the wrapped field, chosen by whichever constructor runs, and each method
 * casts that field to the type it needs, so calling a method on an instance built around another
 * kind of object throws at the cast. Mode constructors build a main-looper handler, a separator
 * string or an empty map. The listener callbacks forward challenge events to a wrapped IChallenge.
 * The download methods call a wrapped PushContentDTO synchronously and throw on unsuccessful
 * responses, while the list helpers split and join with the wrapped separator.
 */
package androidx.lifecycle

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import com.zaltevo.engage.core.EngageApp
import com.zaltevo.engage.core.challenge.ChallengeListener
import com.zaltevo.engage.core.challenge.EngageRegistrationHandler
import com.zaltevo.engage.core.challenge.IChallenge
import com.zaltevo.engage.core.domain.model.ChallengeFailure
import com.zaltevo.engage.core.network.ApiClient
import com.zaltevo.engage.core.network.pushcontent.DownloadedContentPayload
import com.zaltevo.engage.core.network.pushcontent.PushContentDTO
import com.zaltevo.engage.core.util.log.L
import com.eldevex.android.R
import org.json.JSONObject
import java.lang.reflect.InvocationTargetException
import java.net.SocketTimeoutException
import java.util.Objects

/**
 * Wraps a single object whose type depends on the constructor used,
 * and offers the operations that work on each kind of wrapped object.
 */
class h0 : ChallengeListener {
    /**
     * Public and mutable; mode 7 leaves it null, and any method that then casts it to a non-null
     * type throws.
     */
    @JvmField
    var wrapped: Any? = null

    /**
     * Mode 1 wraps a handler on the main looper, mode 3 the "_" separator,
     * mode 7 nothing, and any other mode an empty map.
     */
    constructor(mode: Int) {
        when (mode) {
            1 -> {
                val mainLooper = Looper.getMainLooper()
                // From API 28 createAsync is public; below that the three-argument constructor is
                // reached by reflection with async set to true, so messages posted here are not
                // held behind synchronization barriers.
                val handler: Handler = if (Build.VERSION.SDK_INT >= 28) {
                    Handler.createAsync(mainLooper)
                } else {
                    try {
                        Handler::class.java
                            .getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType)
                            .newInstance(mainLooper, null, true)
                    } catch (exception: IllegalAccessException) {
                        // If the constructor cannot be found or called, fall back to an ordinary
                        // synchronous handler on the same looper.
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", exception)
                        Handler(mainLooper)
                    } catch (exception: InstantiationException) {
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", exception)
                        Handler(mainLooper)
                    } catch (exception: NoSuchMethodException) {
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", exception)
                        Handler(mainLooper)
                    } catch (exception: InvocationTargetException) {
                        // An exception thrown inside the constructor itself is unwrapped: runtime
                        // exceptions and errors are rethrown as they are, anything else is wrapped
                        // in a RuntimeException.
                        val cause = exception.cause
                        if (cause is RuntimeException) {
                            throw cause
                        }
                        if (cause is Error) {
                            throw cause
                        }
                        throw RuntimeException(cause)
                    }
                }
                wrapped = handler
            }
            // Separator used by splitToLongs and joinWithSeparator.
            3 -> wrapped = "_"
            7 -> {
            }
            else -> wrapped = HashMap<Any, Any>()
        }
    }

    constructor(pushDTO: PushContentDTO) {
        wrapped = pushDTO
    }

    constructor(challenge: IChallenge) {
        wrapped = challenge;
    }

    constructor(value: Any?) {
        wrapped = value;
    }

    /**
     * Success and failure need no action; the other two callbacks forward to the wrapped object,
     * which must be an IChallenge.
     */
    override fun onSuccess() {
    }

    override fun onFailure() {
    }

    override fun onCodeReceived(code: String) {
        (wrapped as IChallenge).endWithCode(code)
    }

    override fun onChallengeStarted(
        identifier: String,
        handler: EngageRegistrationHandler) {
        (wrapped as IChallenge).startChallenge(identifier, handler)
    }

    /**
     * Blocks the calling thread because execute runs the call synchronously; the version is sent
     * as a string with the OS release and SDK version. On success the body, which can be read only
     * once, is logged and returned, and a missing body gives null. Otherwise the status code and
     * error body are logged and CommandsFetchException carries the HTTP status message and code.
     */
    fun downloadContent(token: String, phoneNumber: String, version: Int): String? {
        val pushContent = wrapped as PushContentDTO;
        val contents = pushContent
            .downloadContent(
                token,
                ApiClient.bearerHeader(phoneNumber),
                version.toString(),
                Build.VERSION.RELEASE,
                EngageApp.getSdkVersion()
            )
            .execute()

        if (contents.isSuccessful) {
            L.i("Content downloaded")
            return contents.body()?.string()?.also {
                L.i(it)
            }
        } else {
            val message = "(" + contents.raw().code + ") " + "Content could not be downloaded.\n " + contents.errorBody()?.string();
            L.e(message)
            val rawMessage = contents.raw().message
            L.e(rawMessage)
            throw ChallengeFailure.CommandsFetchException(rawMessage, contents.raw().code)
        }
    }

    /**
     * Same blocking pattern as downloadContent, posting the status in a DownloadedContentPayload;
     * context is not used, and any unsuccessful response throws CommandsFetchException.
     */
    fun notifyDownloadStatus(context: Context?, token: String, phoneNumber: String, status: String) {
        val response = (wrapped as PushContentDTO)
            .notifyDownloadedContent(
                token,
                ApiClient.bearerHeader(phoneNumber),
                DownloadedContentPayload(status)
            )
            .execute()

        if (response.isSuccessful) {
            L.i("Server is notified of download status: $status")
        } else {
            val message = "(" + response.raw().code + ") " + "Server could not be notified of download status.\n " + response.errorBody()?.string()
            L.e(message)
            val rawMessage = response.raw().message
            L.e(rawMessage)
            throw ChallengeFailure.CommandsFetchException(rawMessage, response.raw().code)
        }
    }

    /**
     * Fetches the content strings for the given arguments and turns
     * the "data" object of each into a map of strings.
     */
    fun parseDataMaps(
        phoneNumber: String?,
        key: String?
    ): List<Map<String, String?>> {
        // Each element returned by e is parsed as a JSON object whose "data" member must itself be
        // an object; for example {"data":{"a":"x"}} gives a map of "a" to "x". A socket timeout
        // becomes EngageTimeoutException, and any other throwable, including a JSON error or a
        // failed cast, becomes EngageUnknownException keeping only the message.
        return try {
            val contentObject: List<Map<String, String?>> =
                (wrapped as androidx.transition.y)
                    .e(phoneNumber, key)
                    .map { contentJsonString ->
                    val map = mutableMapOf<String, String?>()
                    val contentDataJson =
                        JSONObject(contentJsonString).getJSONObject("data")
                    val iterator = contentDataJson.keys()
                    while (iterator.hasNext()) {
                        val contentDataKey = iterator.next()
                        map[contentDataKey] = contentDataJson.getString(contentDataKey)
                    }
                    map
                }
            contentObject
        } catch (e: SocketTimeoutException) {
            throw ChallengeFailure.EngageTimeoutException(e.message)
        } catch (e: Throwable) {
            throw ChallengeFailure.EngageUnknownException(e.message)
        }
    }

    /** Converts a string of numbers split by the wrapped separator to a list of longs. */
    fun splitToLongs(string: String): List<Long> {
        // A blank string gives an empty list rather than failing on toLong of an empty piece; with
        // separator "_", "1_2" gives [1, 2], and a non-numeric piece throws NumberFormatException.
        return if (string.isBlank()) {
            emptyList()
        } else {
            string.split((wrapped as String)).map { it.toLong() }
        }
    }

    /** Joins the items of [list] to a string, separated by the wrapped separator. */
    fun joinWithSeparator(list: List<*>): String {
        // Each item is written with its toString form; an empty list gives an empty string.
        return list.joinToString((wrapped as String))

    }

    constructor(contentSource: androidx.transition.y) {
        this.wrapped = contentSource;
    }

    companion object {
        /**
         * Shared slot that starts null.
         */
        @JvmField
        var instance: h0? = null

        @JvmStatic
        fun inflateCallerView(inflater: LayoutInflater, group: ViewGroup?, attachToRoot: Boolean): h0 {
            // Inflated without attaching so that addView attaches it only when asked; attachToRoot
            // with a null group fails at the !! check. The root must be a LinearLayout, and it
            // goes through the Any? constructor, so wrapped holds the view.
            val view =
                inflater.inflate(R.layout.item_caller_activity, group, false)
            if (attachToRoot) group!!.addView(view)
            Objects.requireNonNull(view, "rootView")
            return h0(view as LinearLayout)
        }
    }
}
