/*
 * Implements IRegistrationRepository by pairing registrationApi network calls with the
 * RegistrationStatus table of the SQLite store. The network methods, changeNumber and unregister,
 * turn SocketTimeoutException into EngageTimeoutException, rethrow ChallengeFailure subtypes
 * unchanged and wrap anything else in EngageUnknownException. Local methods cast dataSource to
 * SqliteEngageStore, so any other EngageStore implementation fails with ClassCastException.
 * changeNumber also saves a returned api key as a side effect.
 */
package com.zaltevo.engage.core.repo.source

import android.content.Context
import com.zaltevo.engage.core.data.EngageStore
import com.zaltevo.engage.core.data.source.SqliteEngageStore
import com.zaltevo.engage.core.domain.model.ChangeNumberResult
import com.zaltevo.engage.core.domain.model.ChallengeFailure as Failure
import com.zaltevo.engage.core.domain.model.RegisteredNumber
import com.zaltevo.engage.core.domain.repo.IRegistrationRepository
import com.zaltevo.engage.core.repo.DeviceInfoProvider
import com.zaltevo.engage.core.util.EngageStorage
import com.zaltevo.engage.core.util.log.L
import com.google.firebase.crashlytics.internal.persistence.f
import com.google.firebase.platforminfo.c
import java.net.SocketTimeoutException

/**
 * Repository for number registrations.
 */
class RegistrationRepository(
    val dataSource: EngageStore,
    private val registrationApi: c,
    private val deviceInfoProvider: DeviceInfoProvider
) : IRegistrationRepository {

    /**
     * Returns null when registrationApi.a returns null. A non-null apiKey in the result is saved
     * before returning, so later reads of the api key see the new value; a null apiKey leaves the
     * stored key as it was.
     */
    override fun changeNumber(context: Context, challenge: f): ChangeNumberResult? {
        return try {
            registrationApi.a(challenge)?.also { res ->
                res.apiKey?.let { (deviceInfoProvider as EngageStorage).saveApiKey(context, it) }
            }

        } catch (e: SocketTimeoutException) {
            throw Failure.EngageTimeoutException("changeNumber error - timeout")
        } catch (e: Failure) {
            throw e
        } catch (e: Throwable) {
            // When the cause has no message, the fixed fallback text keeps the exception message
            // non-null.
            throw Failure.EngageUnknownException(e.message ?: "changeNumber error - unknown error")
        }
    }

    /**
     * Logs a header line, then one "number -- info" line per registration; with no registrations
     * the second log call receives an empty string.
     */
    override fun printRegistrations(context: Context) {
        val numbers = getRegistrations(context)
        L.v("--REGISTRATIONS--", true)
        L.v(numbers.joinToString("\n") { "${it.number} -- ${it.info}" }, true)
    }

    override fun getRegistrations(context: Context): List<RegisteredNumber> {
        return (dataSource as SqliteEngageStore).getRegistrationStatuses()
    }

    /**
     * The bound "?" parameter matches the exact number; when no row matches, nothing is deleted
     * and no error is raised.
     */
    override fun deleteRegistration(context: Context, number: String) {
        val store = dataSource as SqliteEngageStore
        store.ensureOpen()
        store.database!!.delete("RegistrationStatus", "number = ?", arrayOf(number))
    }

    /**
     * Applies the same failure mapping as changeNumber and returns nothing on success.
     */
    override fun unregister(registered: RegisteredNumber, deviceId: String?) {
        try {
            registrationApi.c(registered, deviceId)
        } catch (e: SocketTimeoutException) {
            throw Failure.EngageTimeoutException("unregister error - timeout")
        } catch (e: Failure) {
            throw e
        } catch (e: Throwable) {
            throw Failure.EngageUnknownException(e.message ?: "unregister error - unknown error")
        }
    }
}

/** Other names its callers use for [RegistrationRepository]. */
typealias RegistrationRepositoryImpl = RegistrationRepository
typealias LocalRegistrationRepository = RegistrationRepository
typealias SourceRegistrationRepository = RegistrationRepository
