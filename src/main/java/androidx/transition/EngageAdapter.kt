package androidx.transition

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.work.WorkManager
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.engage.core.ChallengeType
import com.zaltevo.engage.core.challenge.ChallengeVerifyResponse
import com.zaltevo.engage.core.challenge.ChallengeInitResponse
import com.zaltevo.engage.core.data.EngageStore
import com.zaltevo.engage.core.domain.model.ChallengeFailure
import com.zaltevo.engage.core.network.ApiClient
import com.zaltevo.engage.core.network.challenge.ChallengeCompPayload
import com.zaltevo.engage.core.network.challenge.ChallengeDTO
import com.zaltevo.engage.core.network.challenge.ChallengeInitPayload
import com.zaltevo.engage.core.repo.RepositoryMarker
import com.zaltevo.engage.core.util.log.L
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.common.util.DefaultClock
import com.google.android.gms.internal.firebase_auth.zzds
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.auth.api.internal.k0
import com.google.firebase.auth.api.internal.m
import com.google.firebase.auth.api.internal.t
import com.google.firebase.auth.api.internal.y
import com.google.i18n.phonenumbers.g
import com.google.i18n.phonenumbers.internal.RegexCache
import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * Each constructor fixes kind and the type stored in delegate. Each method casts delegate to one
 * type, so calling it on an instance built another way throws ClassCastException.
 */
open class EngageAdapter : GhostView, RepositoryMarker, RemoteCall<Any, Any>, OnFailureListener {
    val kind: Int
    var delegate: Any? = null

    constructor(preferences: AppPreferences) {
        kind = 1
        delegate = preferences
    }

    constructor(workManager: WorkManager) {
        kind = 2
        delegate = workManager
    }

    constructor(challengeDTO: ChallengeDTO) {
        kind = 3
        delegate = challengeDTO
    }

    constructor(engageRepository: EngageStore?) {
        kind = 4
        delegate = engageRepository
    }


    constructor(field: Field?)
    {
        kind = 10
        delegate = field
    }

    /**
     * Only kind 11 gets a RegexCache, sized 100. Every other value leaves delegate null, so
     * matchesRegionPattern then fails on the cast.
     */
    constructor(mid: Int) {
        kind = mid
        if (mid == 11) delegate = RegexCache(100) else delegate = null
    }


    /**
     * The count becomes kind unchanged. accept handles 7 one way and every other value the other
     * way.
     */
    constructor(target: Any?,repeatAttempts:Int) {
        kind = repeatAttempts
        delegate = target
    }


    /**
     * Works only when delegate is a View.
     */
    override fun setVisibility(visibility: Int) {
        (delegate as View).visibility = visibility
    }

    override fun reserveEndViewTransition(group: ViewGroup?, view: View?) {
    }

    companion object {
        @JvmField
        var ghostViewClass: Class<*>? = null
        @JvmField
        var ghostViewClassLoaded = false
        @JvmField
        var ghostViewAddMethod: Method? = null
        @JvmField
        var ghostViewAddMethodLoaded = false
        @JvmField
        var ghostViewRemoveMethod: Method? = null
        @JvmField
        var ghostViewRemoveMethodLoaded = false

        @JvmStatic
        fun loadGhostViewClass() {

            // The flag is set even when the lookup fails, so it is tried once and ghostViewClass
            // then stays null.
            if (!ghostViewClassLoaded) {
                try {
                    ghostViewClass = Class.forName("android.view.GhostView")
                } catch (e: ClassNotFoundException) {
                    Log.i("GhostViewApi21", "Failed to retrieve GhostView class", e)
                }
                ghostViewClassLoaded = true
            }
        }

    }

    override fun onFailure(exception: Exception) {
        // Only this exception type reschedules a refresh. Any other failure is ignored.
        if (exception is com.google.firebase.g) {
            com.google.firebase.auth.internal.c.g.v("Failure to refresh token; scheduling refresh after failure")

            val c = (delegate as com.google.android.play.core.assetpacks.t).h as com.google.firebase.auth.internal.c
            val seconds = c.b.toInt()
            // Doubles the delay up to 960 seconds; any other value restarts at 30
            c.b = when (seconds) {
                30 -> 60L
                60 -> 120L
                120 -> 240L
                240 -> 480L
                480 -> 960L
                960 -> 960L
                else -> 30L
            }
            // c.b is in seconds and c.a in epoch milliseconds. With c.b at 60 before this call,
            // c.b becomes 120 and c.a is now plus 120000.
            c.a = DefaultClock.getInstance().currentTimeMillis() + c.b * 1000
            com.google.firebase.auth.internal.c.g.v(
                java.lang.StringBuilder(43).append("Scheduling refresh for ")
                    .append(c.a).toString()
            )
            // The delay uses the same c.b as c.a, so the posted run matches the logged time.
            c.e.postDelayed(
                c.f,
                c.b *1000
            )
        }
    }

    override fun accept(client: Any, taskCompletionSource: Any) {
        // Kind 7 expects delegate to be m. Every other kind expects t.
        when (kind) {
            7 -> {
                val operation = delegate as m
                val authClient = client as y
                val source = taskCompletionSource as TaskCompletionSource<Void>?
                operation.g_3 = k0(operation, source)
                val r = operation.r
                val logger = operation.d
                r.i = logger.zze()
                r.j = true
                val zzdsVar: zzds = zzds(r)
                if (operation.o) {
                    authClient.zza().f(zzdsVar.zza(), operation.b)
                }else{
                    authClient.zza().q(zzdsVar, operation.b)
                }
            }
            else -> {
                val operation = delegate as t
                val authClient = client as y
                val source = taskCompletionSource as TaskCompletionSource<Void>?
                operation.g_3 = k0(operation, source)

                if (operation.o) {
                    authClient.zza().f(operation.r.zza(), operation.b)
                }else{
                    authClient.zza().q(operation.r, operation.b)
                }
            }
        }
    }
    fun initiateChallenge(
        context: Context,
        challengeType: ChallengeType,
        initPayload: ChallengeInitPayload
    ): ChallengeInitResponse? {

        // The path is picked by ordinal, so reordering ChallengeType changes it. Ordinals 0 and 2
        // share the sms path, and any ordinal above 3 throws.
        fun getUrlPath(challengeType: ChallengeType) = when (challengeType.ordinal) {
            0 -> "/challenge/v1/initiate/sms"
            1 -> "/challenge/v1/initiate/push"
            2 -> "/challenge/v1/initiate/sms"
            3 -> "/challenge/v1/initiate/pin"
            else -> throw NoWhenBranchMatchedException()
        }

        val relativeUrlPath: String = getUrlPath(challengeType)
        L.v( "init payload: $initPayload",true)

        // execute() blocks the calling thread until the response or an I/O error, which is not
        // caught here.
        val challengeInitResponse = (delegate as ChallengeDTO)
            .startChallenge(relativeUrlPath, initPayload)
            .execute()
        // A success with no body or a null a() yields null. A failed HTTP status throws with the
        // status message and code.
        return if (challengeInitResponse.isSuccessful) {
            val responseBody = challengeInitResponse.body()
            if (null == responseBody?.a()) {
                L.e("Challenge init successful but received empty response")
                null
            } else {
                L.v( "Got raw success response: ${challengeInitResponse.raw()}",true)
                L.v( "Response body: $responseBody" ,true)

                ChallengeInitResponse(responseBody.a(), responseBody.b())
            }
        } else {
            L.e(
                "(${challengeInitResponse.raw().code}) " +
                        "challengeInitResponse could not be fetched.\n " +
                        challengeInitResponse.errorBody()?.string()
            )
            throw ChallengeFailure.CommandsFetchException(
                challengeInitResponse.raw().message,
                challengeInitResponse.raw().code
            )
        }
    }

    fun verifyChallenge(
        context: Context,
        challengeType: ChallengeType,
        code: String,
        bearerToken: String?
    ): ChallengeVerifyResponse?{
        // Same ordinal mapping as initiateChallenge, with verify paths instead of initiate paths.
        fun getUrlPath(challengeType: ChallengeType) = when (challengeType.ordinal) {
            0 -> "/challenge/v1/verify/sms"
            1 -> "/challenge/v1/verify/push"
            2 -> "/challenge/v1/verify/sms"
            3 -> "/challenge/v1/verify/pin"
            else -> throw NoWhenBranchMatchedException()
        }
        val relativeUrlPath: String = getUrlPath(challengeType)

        // With no bearer token, a null header value is passed.
        val token = bearerToken?.let { ApiClient.instance.bearerHeader(it) }
        val completeChallengePayload = ChallengeCompPayload(code)
        val challengeCompResponse = (delegate as ChallengeDTO)
            .completeChallenge(relativeUrlPath, token,completeChallengePayload)
            .execute()
        // Unlike initiateChallenge, the payload is logged only after the request has finished.
        L.v( "payload: $completeChallengePayload",true)
        return if (challengeCompResponse.isSuccessful) {
            val responseBody = challengeCompResponse.body()
            if (null == responseBody?.a()) {
                L.e("Challenge completed but received empty response")
                null
            } else {
                L.v( "Challenge complete raw response: ${challengeCompResponse.raw()}",true)
                L.v( "Challenge complete response body: $responseBody" ,true)

                ChallengeVerifyResponse(responseBody.a(), responseBody.b())
            }
        } else {
            L.e(
                "(${challengeCompResponse.raw().code}) challengeCompResponse could not be fetched.\n " +
                        challengeCompResponse.errorBody()?.string()
            )
            throw ChallengeFailure.CommandsFetchException(
                challengeCompResponse.raw().message,
                challengeCompResponse.raw().code
            )
        }
    }

    fun matchesRegionPattern(s: CharSequence?, metadata: g, nationalDigitsOnly: Boolean): Boolean {
        val pattern = metadata.g
        // An empty pattern means no match, and the cache is never consulted.
        if (pattern.length == 0) {
            return false
        }
        val nationalNumberMatcher = (delegate as RegexCache)
            .getPatternForRegex(pattern)
            .matcher(s)
        // lookingAt needs only a prefix match, while matches needs the whole input. With pattern
        // \d{3} and input 1234, the result is true only when nationalDigitsOnly is set.
        return (nationalNumberMatcher.lookingAt()
                && (nationalDigitsOnly || nationalNumberMatcher.matches()))
    }




}
