/*
 * Wraps one delegate object, chosen by the constructor, and exposes operations that each cast that
 * delegate to the type they need: a View for visibility, a ChallengeDTO for the challenge network
 * calls, and a libphonenumber RegexCache for national-number matching. The kind field records
 * which constructor ran, except that the Int constructor and the two-argument constructor take it
 * from the caller's number. The challenge calls pick a relative path from the ChallengeType
 * ordinal and run the request synchronously. They turn a success into a response object, an empty
 * success into null, and a failure into a thrown ChallengeFailure. The companion holds reflection
 * state for the GhostView lookup.
 */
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
import com.zaltevo.engage.core.repo.ChallengeNetwork
import com.zaltevo.engage.core.util.log.L
import com.google.i18n.phonenumbers.Phonemetadata
import com.google.i18n.phonenumbers.internal.RegexCache
import java.lang.reflect.Field
import java.lang.reflect.Method

open class EngageAdapter : GhostView, ChallengeNetwork {
    val kind: Int
    /**
     * This must match the type that the called method casts to, or that call throws. It stays null
     * for the Int constructor unless the value is 11.
     */
    var delegate: Any? = null

    constructor(preferences: AppPreferences) {
        kind = 1
        delegate = preferences
    }

    constructor(workManager: WorkManager) {
        kind = 2
        delegate = workManager
    }

    internal constructor(challengeDTO: ChallengeDTO) {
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

    constructor(mid: Int) {
        kind = mid
        // Only the value 11 builds a RegexCache, sized 100, which matchesRegionPattern needs. Any
        // other value leaves delegate null.
        if (mid == 11) delegate = RegexCache(100) else delegate = null
    }


    /**
     * The count becomes kind unchanged.
     */
    constructor(target: Any?,repeatAttempts:Int) {
        kind = repeatAttempts
        delegate = target
    }


    /**
     * Only the two-argument constructor, or a direct assignment, can give delegate a View, so any
     * other construction makes this cast throw.
     */
    override fun setVisibility(visibility: Int) {
        (delegate as View).visibility = visibility
    }

    /**
     * Does nothing for either argument, null included.
     */
    override fun reserveEndViewTransition(group: ViewGroup?, view: View?) {
    }

    companion object {
        /**
         * Stays null when the GhostView class cannot be found, even after loading has been
         * attempted.
         */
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

            // The flag is set whether or not the lookup succeeds, so a missing class is looked up
            // and logged only once.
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

    internal fun initiateChallenge(
        context: Context,
        challengeType: ChallengeType,
        initPayload: ChallengeInitPayload
    ): ChallengeInitResponse? {

        // Ordinals 0 and 2 share the sms path. Any ordinal above 3 throws
        // NoWhenBranchMatchedException before any request is made.
        fun getUrlPath(challengeType: ChallengeType) = when (challengeType.ordinal) {
            0 -> "/challenge/v1/initiate/sms"
            1 -> "/challenge/v1/initiate/push"
            2 -> "/challenge/v1/initiate/sms"
            3 -> "/challenge/v1/initiate/pin"
            else -> throw NoWhenBranchMatchedException()
        }

        val relativeUrlPath: String = getUrlPath(challengeType)
        L.v( "init payload: $initPayload",true)

        // execute() runs the call synchronously on the caller's thread. The cast throws unless
        // delegate came from the ChallengeDTO constructor.
        val challengeInitResponse = (delegate as ChallengeDTO)
            .startChallenge(relativeUrlPath, initPayload)
            .execute()
        return if (challengeInitResponse.isSuccessful) {
            val responseBody = challengeInitResponse.body()
            // A null body and a body with a null challengeKey both land here, so callers must
            // handle a null result from a successful HTTP call.
            if (null == responseBody?.challengeKey) {
                L.e("Challenge init successful but received empty response")
                null
            } else {
                L.v( "Got raw success response: ${challengeInitResponse.raw()}",true)
                L.v( "Response body: $responseBody" ,true)

                ChallengeInitResponse(responseBody.challengeKey, responseBody.searchText)
            }
        } else {
            L.e(
                "(${challengeInitResponse.raw().code}) " +
                        "challengeInitResponse could not be fetched.\n " +
                        challengeInitResponse.errorBody()?.string()
            )
            // The HTTP status message and code from the raw response are carried into the
            // exception after the error body has been logged.
            throw ChallengeFailure.CommandsFetchException(
                challengeInitResponse.raw().message,
                challengeInitResponse.raw().code
            )
        }
    }

    internal fun verifyChallenge(
        context: Context,
        challengeType: ChallengeType,
        code: String,
        bearerToken: String?
    ): ChallengeVerifyResponse?{
        // Same ordinal mapping as initiateChallenge, with 0 and 2 both on sms, but using the
        // verify paths.
        fun getUrlPath(challengeType: ChallengeType) = when (challengeType.ordinal) {
            0 -> "/challenge/v1/verify/sms"
            1 -> "/challenge/v1/verify/push"
            2 -> "/challenge/v1/verify/sms"
            3 -> "/challenge/v1/verify/pin"
            else -> throw NoWhenBranchMatchedException()
        }
        val relativeUrlPath: String = getUrlPath(challengeType)

        // A null bearerToken passes a null header rather than skipping the request.
        val token = bearerToken?.let { ApiClient.bearerHeader(it) }
        val completeChallengePayload = ChallengeCompPayload(code)
        val challengeCompResponse = (delegate as ChallengeDTO)
            .completeChallenge(relativeUrlPath, token,completeChallengePayload)
            .execute()
        L.v( "payload: $completeChallengePayload",true)
        return if (challengeCompResponse.isSuccessful) {
            val responseBody = challengeCompResponse.body()
            // Success needs a non-null apiKey, while platformId is passed through as received,
            // null included.
            if (null == responseBody?.apiKey) {
                L.e("Challenge completed but received empty response")
                null
            } else {
                L.v( "Challenge complete raw response: ${challengeCompResponse.raw()}",true)
                L.v( "Challenge complete response body: $responseBody" ,true)

                ChallengeVerifyResponse(responseBody.apiKey, responseBody.platformId)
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

    fun matchesRegionPattern(s: CharSequence?, metadata: Phonemetadata.PhoneNumberDesc, nationalDigitsOnly: Boolean): Boolean {
        val pattern = metadata.nationalNumberPattern
        // An empty national number pattern matches nothing, so the regex cache is never consulted
        // for it.
        if (pattern.length == 0) {
            return false
        }
        val nationalNumberMatcher = (delegate as RegexCache)
            .getPatternForRegex(pattern)
            .matcher(s)
        // lookingAt needs only a prefix match, and when nationalDigitsOnly is false the whole
        // input must match as well. For example, pattern \d{3} against 1234 gives true only when
        // nationalDigitsOnly is true.
        return (nationalNumberMatcher.lookingAt()
                && (nationalDigitsOnly || nationalNumberMatcher.matches()))
    }




}

/** The name the engage callers use for [EngageAdapter]. */
typealias h = EngageAdapter
