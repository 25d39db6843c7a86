/*
 * Drives a phone-number verification challenge in two network steps and reports how it ends.
 * startChallenge validates the number and hands initiation to a RegistrationTask on
 * Globals.executor, which calls onChallengeInitiated with the returned challengeKey. endWithCode
 * then runs completion off the calling thread, and completeChallenge sends the code with that key.
 * On a response, onRegistrationSuccess stores the API key and a registration row and schedules a
 * token refresh. A code that arrives while initiation is still running is held in verificationCode
 * and replayed once the key is known, and telemetry queued by stage number is flushed before each
 * success or failure is posted to the main looper and to EngageSdk.challengeHandler.
 */
package com.zaltevo.engage.core.challenge

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Handler
import android.os.Looper
import com.zaltevo.engage.core.EngageSdk
import com.zaltevo.engage.core.ChallengeType
import com.zaltevo.engage.core.config.AppParams
import com.zaltevo.engage.core.data.source.SqliteEngageStore
import com.zaltevo.engage.core.domain.model.ChallengeFailure
import com.zaltevo.engage.core.domain.repo.RegistrationRepository
import com.zaltevo.engage.core.domain.repo.TokenRepository
import com.zaltevo.engage.core.domain.usecase.RefreshTokenUseCase
import com.zaltevo.engage.core.domain.usecase.RegistrationCheckUseCase
import com.zaltevo.engage.core.network.challenge.ChallengeInitPayload
import com.zaltevo.engage.core.repo.DeviceInfoProvider
import com.zaltevo.engage.core.repo.RepositoryMarker
import com.zaltevo.engage.core.repo.source.RegistrationRepositoryImpl
import com.zaltevo.engage.core.service.analytics.Event
import com.zaltevo.engage.core.service.analytics.IAnalyticsManager
import com.zaltevo.engage.core.service.analytics.TelemetryEvent
import com.zaltevo.engage.core.util.EngageStorage
import com.zaltevo.engage.core.util.Globals
import com.zaltevo.engage.core.util.PhoneNumberParser
import com.zaltevo.engage.core.util.exception.EngageInternalException
import com.zaltevo.engage.core.util.log.L
import java.net.SocketTimeoutException
import java.util.UUID

/**
 * Subclasses supply the challenge type, the init payload and the mapping from stage number to
 * event; the shared flow and state live here.
 */
internal abstract class BaseChallenge(
    val context: Context,
    val engageConfigProvider: AppParams,
    val challengeNetwork: RepositoryMarker,
    private val preferences: DeviceInfoProvider,
    private val phoneVerifiedUseCase: RegistrationCheckUseCase,
    private val verifyUseCase: RefreshTokenUseCase,
    protected val registrationRepo: RegistrationRepository,
    protected val analyticsManager: IAnalyticsManager,
    protected val tokenRepoImpl: TokenRepository
) : IChallenge {
    /**
     * Parsed number for the current attempt; startChallenge resets it to null and sets it only
     * when PhoneNumberParser accepts the input, and later steps read it with !!.
     */
    var phoneNumber: String? = null
    /**
     * Key returned by initiation; while it is null completeChallenge cannot verify and holds the
     * code instead of sending it.
     */
    private var challengeKey: String? = null
    /**
     * Each entry pairs a stage event with an optional detail message; entries stay here until
     * flushPendingEvents uploads and clears them.
     */
    private val pendingEvents = mutableListOf<Pair<Event, String?>>()
    private var registrationHandler: EngageRegistrationHandler? = null
    /**
     * Last code passed to completeChallenge, kept so onChallengeInitiated can replay it when it
     * came before the key.
     */
    private var verificationCode: String? = null
    /**
     * True only while RegistrationTask waits on the init request; completeChallenge uses it to
     * tell an early code from one sent with no challenge started.
     */
    var initInProgress = false
    abstract fun createEvent(status: Int): Event
    abstract fun getChallengeType(): ChallengeType
    /**
     * RegistrationTask passes the configured appId as this argument, not a phone number.
     */
    abstract fun createChallengeRequest(number: String): ChallengeInitPayload

    fun completeChallenge(verificationCode: String) {
        L.d("Completing registration")
        addPendingEvent(5)
        @Suppress("AssignedValueIsNeverRead")
        this.verificationCode = verificationCode
        // Without a key the code cannot be verified yet; if initiation is running,
        // onChallengeInitiated replays the stored code, otherwise the attempt is only queued as a
        // stage 4 event and no handler is notified.
        if (challengeKey == null) {
            if (initInProgress)
                L.i("Registration hasn't finished initiation but has received the code. Waiting for registration init to complete")
            else {
                L.w("Registration hasn't even started but a code is received. Unexpected error")
                addPendingEvent(4, "the challenge has not been started but somehow we got challenge complete request")
            }
            return
        }
        try {
            val resp = (challengeNetwork as androidx.transition.h).verifyChallenge(context, getChallengeType(), verificationCode, challengeKey)
            // A null response counts as an internal error; onRegistrationSuccess runs inside the
            // try, so anything it throws is reported through the catches below.
            when (resp) {
                null -> {
                    addPendingEvent(4, "verify response is null")
                    notifyFailure(phoneNumber, EngageRegistrationError.INTERNAL_ERROR)
                }
                else -> onRegistrationSuccess(context, resp)
            }
        } catch (e: SocketTimeoutException) {
            L.e("Failed to complete registration.", e)
            addPendingEvent(4, "timeout")
            notifyFailure(phoneNumber, EngageRegistrationError.TIMEOUT)
        } catch (e: ChallengeFailure) {
            L.e("Failed to complete registration.", e)
            addPendingEvent(4, "${e.statusCode} - ${e.message}")
            notifyFailure(phoneNumber, toRegistrationError(e.message, e.statusCode))
        } catch (e: Throwable) {
            L.e("Failed to complete registration.", e)
            addPendingEvent(4, e.message ?: "unknown message")
            notifyFailure(phoneNumber, EngageRegistrationError.UNKNOWN)
        }
    }

    @Throws(EngageInternalException::class)
    fun onRegistrationSuccess(context: Context, response: ChallengeVerifyResponse) {
        L.d("Registration completed.")
        val apiKey = response.apiKey
        val platformId = response.platformId
        (preferences as EngageStorage).saveApiKey(context, apiKey)
        addPendingEvent(3)
        // The platform id is written only when the response carries one, so any value stored
        // earlier is kept otherwise.
        if (null != platformId)
            (preferences as EngageStorage).getPreferences(context).edit().putString("engage_platform_id", platformId).apply()
        val number = phoneNumber!!
        // The carrierInfo metadata, which may be null, goes into the info column beside the number
        // and the API key stored as bearer.
        val extraMetadata = engageConfigProvider.getExtraMetadata("carrierInfo") as String?
        val store = (registrationRepo as RegistrationRepositoryImpl).dataSource as SqliteEngageStore
        // ensureOpen must come first because the database property is dereferenced with !! below.
        store.ensureOpen()
        val values = ContentValues()
        values.put("number", number)
        values.put("bearer", apiKey)
        values.put("info", extraMetadata)
        // Insert the registration, or update the existing row for this number
        if (store.database!!.insertWithOnConflict("RegistrationStatus", null, values, SQLiteDatabase.CONFLICT_IGNORE) == -1L) {
            store.database!!.update("RegistrationStatus", values, "number = ?", arrayOf(number))
        }
        // notifySuccess flushes the queue, so the stage 3 event added above is uploaded before any
        // handler is told.
        notifySuccess(phoneNumber!!)
        (registrationRepo as RegistrationRepositoryImpl).printRegistrations(context)
        // ChallengeCallbackTask mode 1 runs the refresh use case on its executor with no callback,
        // so its result is not delivered anywhere.
        verifyUseCase.executor.execute(
            ChallengeCallbackTask(verifyUseCase, RefreshTokenUseCase.RefreshTokenParams(context, null, true), null, 1)
        )
        // Unlike flushPendingEvents, there is no random fallback here, so the beacon id may be
        // null.
        val c = engageConfigProvider.getEngageConfig()?.beaconId
        analyticsManager.stashEvent(TelemetryEvent(c, null, Event.Registration.Completed()))
        analyticsManager.storeStashedEvents()
    }

    override fun startChallenge(forNumber: String, registrationHandler: EngageRegistrationHandler) {
        // Every per-attempt field is cleared first so nothing from an earlier attempt, such as an
        // old challengeKey or held code, carries into this one.
        @Suppress("AssignedValueIsNeverRead")
        phoneNumber = null
        @Suppress("AssignedValueIsNeverRead")
        challengeKey = null
        @Suppress("AssignedValueIsNeverRead")
        this.registrationHandler = null
        @Suppress("AssignedValueIsNeverRead")
        verificationCode = null
        @Suppress("AssignedValueIsNeverRead")
        initInProgress = false
        // Events still queued from an earlier attempt are uploaded before new ones are added.
        if (pendingEvents.isNotEmpty())
            flushPendingEvents()
        this.registrationHandler = registrationHandler
        // Checks run in order: empty input fails with INVALID_NUMBER, an already verified number
        // succeeds with no network call, and input the parser rejects fails with INVALID_NUMBER.
        if (forNumber.isEmpty()) {
            L.e("Cannot start registration. Phone number is empty")
            notifyFailure(forNumber, EngageRegistrationError.INVALID_NUMBER)
            addPendingEvent(2, "empty phone number")
            return
        }
        // The verification check is made on the raw input, before parsing.
        if (phoneVerifiedUseCase.execute(RegistrationCheckUseCase.Params(context, forNumber)) as Boolean) {
            L.i("Won't start registration. Number is already verified")
            addPendingEvent(1, "already verified")
            notifySuccess(forNumber)
            return
        }
        phoneNumber = PhoneNumberParser.parse(forNumber, context)
        if (phoneNumber == null) {
            L.e("Cannot start registration. Phone number is not valid")
            addPendingEvent(2, "invalid phone number")
            notifyFailure(forNumber, EngageRegistrationError.INVALID_NUMBER)
            return
        }
        // Initiation runs on Globals.executor; the raw input travels as the number used in
        // callbacks, while the parsed value stays in phoneNumber for the payload.
        Globals.executor.execute(RegistrationTask(this, forNumber, 0))
    }

    override fun endWithCode(code: String) {
        // An empty code fails with INVALID_CODE before the number is looked at.
        if (code.isEmpty()) {
            L.e("Cannot finish registration. Code is null or empty")
            addPendingEvent(4, "empty code")
            notifyFailure(phoneNumber, EngageRegistrationError.INVALID_CODE)
            return
        }
        val number = phoneNumber
        // Only a stored number is checked; if it is already verified, the code is not sent and
        // success is reported with a stage 3 event.
        if (number != null && phoneVerifiedUseCase.execute(RegistrationCheckUseCase.Params(context, number)) as Boolean) {
            L.i("Number is already verified")
            addPendingEvent(3, "already verified")
            notifySuccess(number)
            return
        }
        // Reached when startChallenge never stored a parsed number, for example after invalid
        // input.
        if (phoneNumber.isNullOrEmpty()) {
            L.e("Cannot complete registration. Phone number is not set. Did you start the registration?")
            addPendingEvent(4, "empty or null phone number")
            notifyFailure(phoneNumber, EngageRegistrationError.INVALID_NUMBER)
            return
        }
        Globals.executor.execute(androidx.constraintlayout.motion.widget.v(this, code, 1))
    }

    @Suppress("AssignedValueIsNeverRead")
    fun onChallengeInitiated(response: ChallengeInitResponse, reqNumber: String) {
        L.d("Registration started")
        // The key is stored before the replay so completeChallenge finds it and sends the held
        // code.
        challengeKey = response.challengeKey
        addPendingEvent(1)
        // The held code is sent synchronously on this thread, so its outcome is handled before the
        // started callback below is posted.
        if (verificationCode != null) {
            completeChallenge(verificationCode!!)
        }
        flushPendingEvents()
        registrationHandler?.run {Handler(Looper.getMainLooper()).post(CallbackRunnable(this, reqNumber, 0))}
    }

    // Stages: 1 started, 2 start failed, 3 completed, 4 completion failed, 5 code received
    fun addPendingEvent(category: Int, message: String? = null) {
        // createEvent turns the stage number into the subclass's event; the message is attached
        // unchanged when the events are uploaded.
        pendingEvents += createEvent(category) to message
    }

    fun flushPendingEvents() {
        // Without a configured beacon id, each flush draws a new random UUID that all events in
        // that flush share.
        val beaconId: String = engageConfigProvider.getEngageConfig()?.beaconId ?: UUID.randomUUID().toString()
        val events = pendingEvents.map {(event, message)-> TelemetryEvent(beaconId, null, event, message)}
        analyticsManager.uploadOpenEvent(context, events)
        // The list is cleared only after uploadOpenEvent returns, so an exception from it leaves
        // the events queued.
        pendingEvents.clear()
    }

    /**
     * Message matches win over the status code: message "InvalidCode" with status 500 gives
     * INVALID_CODE, while message "Busy" gives INTERNAL_ERROR with 500 and UNKNOWN with 429.
     */
    fun toRegistrationError(message: String?, statusCode: Int): EngageRegistrationError =
        when {
            // The raw string matches the message wrapped in literal double quotes, and the second
            // test matches the bare word.
            message == """"RateLimited"""" || message == "RateLimited" -> {
                EngageRegistrationError.RATE_LIMITED
            }
            message == "InvalidPhoneNumber" -> {
                EngageRegistrationError.INVALID_NUMBER
            }
            message == "InvalidCode" -> {
                EngageRegistrationError.INVALID_CODE
            }
            statusCode == 500 -> {
                EngageRegistrationError.INTERNAL_ERROR
            }
            else -> {
                EngageRegistrationError.UNKNOWN
            }
        }

    fun notifySuccess(forNumber: String) {
        // Queued events are flushed first, then the global listener is called on the current
        // thread, and the registration handler is reached through a post to the main looper.
        flushPendingEvents()
        EngageSdk.challengeHandler?.onSuccess()
        registrationHandler?.run {Handler(Looper.getMainLooper()).post(androidx.room.m(this, forNumber, 1))}
    }

    fun notifyFailure(number: String?, error: EngageRegistrationError) {
        flushPendingEvents()
        EngageSdk.challengeHandler?.onFailure()
        // ChallengeCallbackTask mode 0 calls onRegistrationFailure on the main thread with the
        // number, which may be null, and the error.
        registrationHandler?.run {Handler(Looper.getMainLooper()).post(ChallengeCallbackTask(this, number, error, 0))}
    }
}
