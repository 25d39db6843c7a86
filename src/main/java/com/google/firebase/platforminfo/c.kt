/*
 * Wraps one untyped value g with a kind number b_3 fixed by whichever constructor built it, and
 * each method casts g to the type it needs: a contact DAO, a list, a set, a registration service
 * or an SQLite store. Callers must pick a method that matches the constructor used, otherwise the
 * cast throws ClassCastException. The two network methods run their call synchronously, then
 * either map or log success or throw ChallengeFailure.CommandsFetchException with the HTTP message
 * and code. The list methods append to an ArrayList, while g() returns a read-only view of the
 * set.
 */
package com.google.firebase.platforminfo

import android.content.Context
import com.zaltevo.cccf.database.app_contact.AppContactDao
import com.zaltevo.cccf.database.app_contact.AppContactEntity
import com.zaltevo.engage.core.data.EngageStore
import com.zaltevo.engage.core.data.source.SqliteEngageStore
import com.zaltevo.engage.core.domain.model.ChallengeFailure
import com.zaltevo.engage.core.domain.model.ChangeNumberResult
import com.zaltevo.engage.core.domain.model.ContactTid
import com.zaltevo.engage.core.domain.model.CydPushMessage
import com.zaltevo.engage.core.domain.model.RegisteredNumber
import com.zaltevo.engage.core.network.ApiClient
import com.zaltevo.engage.core.network.registration.ChangeNumberPayload
import com.zaltevo.engage.core.network.registration.ChangeNumberResponse
import com.zaltevo.engage.core.network.registration.RegistrationStatusDTO
import com.zaltevo.engage.core.network.registration.UnregisterPayload
import com.zaltevo.engage.core.util.log.L
import com.google.android.gms.common.internal.Preconditions
import java.util.Collections
import java.util.HashSet

/**
 * For example, c(5) stores an empty ArrayList presized to 5 and sets kind 14.
 */
open class c(@JvmField var g: Any?, @JvmField val b_3: Int) {

    companion object {
        /**
         * Volatile, so an instance written here by one thread is visible to readers on other
         * threads.
         */
        @JvmField
        @Volatile
        var h: c? = null
    }

    /**
     * Kind 0 holds an empty HashSet, which is what g() casts to.
     */
    constructor() : this(HashSet<Any?>(), 0)

    constructor(context: Context) : this(context, 1)

    internal constructor(db: AppContactDao) : this(db, 3)

    /**
     * The context is not kept; only the challenge message is stored.
     */
    constructor(context: Context, message: CydPushMessage.ChallengePushMessage) : this(message, 4)

    constructor(statusDTO: RegistrationStatusDTO) : this(statusDTO, 5)

    constructor(engageStore: EngageStore) : this(engageStore, 6)

    /**
     * checkNotEmpty rejects a null or empty key before construction, so a kind 10 value is never
     * empty.
     */
    constructor(savedAnonymousKey: String) : this(Preconditions.checkNotEmpty(savedAnonymousKey), 10)

    constructor(size: Int) : this(ArrayList<Any?>(size), 14)


    /**
     * Only valid when g is an AppContactDao (kind 3).
     */
    internal fun f(phoneNumber: String): AppContactEntity? {
        return (g as AppContactDao).getByPhoneNumber(phoneNumber)
    }

    fun d(observer: Any?) {
        (g as ArrayList<Any?>).add(observer)
    }

    /** Changes a registered number; returns null when the response carries no body. */
    fun a(request: com.google.firebase.crashlytics.internal.persistence.f): ChangeNumberResult? {

        val payload = ChangeNumberPayload(
                request.a as String,
                request.b as String,
                request.e as String?,
                request.c as String
        )

        // execute() blocks the calling thread until the response or an I/O error arrives.
        val response = (g as RegistrationStatusDTO).changeNumber(
                ApiClient.bearerHeader(request.d as String),
                payload
        ).execute()

        if (response.isSuccessful) {
            // A successful response with no body gives null rather than an exception.
            return (response.body() as ChangeNumberResponse?)?.let {
                ChangeNumberResult(
                        it.apiKey,
                        it.platformIdentifier
                )
            }
        } else {
            L.e(
                    "(${response.raw().code}) Number could not be changed.\n ${response.errorBody()?.string()}"
            )
            L.e(response.raw().message)
            // The thrown failure carries the raw status, so a 404 reply reaches the caller with
            // code 404.
            throw ChallengeFailure.CommandsFetchException(
                    response.raw().message,
                    response.raw().code
            )
        }
    }

    /**
     * Unregisters a number.
     *
     * @param registeredNumber number to be unregistered.
     * @param deviceId identifier of the device.
     */
    fun c(registeredNumber: RegisteredNumber, deviceId: String?) {
        // Uses the same blocking call and failure mapping as a(), but returns nothing on success.
        val response = (g as RegistrationStatusDTO).unregisterNumber(
                ApiClient.bearerHeader(registeredNumber.bearer),
                UnregisterPayload(
                        registeredNumber.number,
                        deviceId
                )
        ).execute()

        if (response.isSuccessful) {
            L.i("Number unregistered successfully.")
        } else {
            L.e(
                    "(${response.raw().code}) Number could not be unregistered.\n ${response.errorBody()?.string()}"
            )
            L.e(response.raw().message)
            throw ChallengeFailure.CommandsFetchException(
                    response.raw().message,
                    response.raw().code
            )
        }
    }

    fun h(): Int {
        return (g as ArrayList<Any?>).size
    }

    fun b(cvids: List<String>): List<ContactTid> {
        val store = g as SqliteEngageStore
        // Must come before the query, which assumes database is non-null.
        store.ensureOpen()
        val result = ArrayList<ContactTid>()
        for (cvid in cvids) {
            // Runs one join query per cvid and appends results in input order, so duplicate cvids
            // give duplicate entries and an empty list gives an empty result.
            val cursor = store.database!!.query(
                    "CydContent, CydMetadata",
                    arrayOf("CydMetadata.tid", "CydContent.contactId"),
                    "CydMetadata.cvid = CydContent.metadataId AND CydMetadata.cvid = ?",
                    arrayOf(cvid),
                    null,
                    null,
                    null
            )
            while (cursor!!.moveToNext()) {
                val tid: String = cursor.getString(0)
                val contactId = cursor.getLong(1)
                result.add(ContactTid(contactId, tid))
            }
            // Each cursor is closed before the next query opens another.
            cursor.close()
        }
        return result
    }

    fun g(): Set<Any?> {
        // Locks on the set itself, and the returned view still reflects later changes to it.
        synchronized(g as Set<Any?>) {
            return Collections.unmodifiableSet(g as Set<Any?>)
        }
    }

    /**
     * Spreads one value into the list: null and empty arrays add nothing.
     */
    fun e(returnKey: Any?) {
        if (returnKey == null) {
            return
        }

        if (returnKey is Array<*>) {
            if (returnKey.size > 0) {
                (g as ArrayList<Any?>).ensureCapacity((g as ArrayList<Any?>).size + returnKey.size)
                Collections.addAll(g as ArrayList<Any?>, *returnKey)
            }
        } else if (returnKey is Collection<*>) {
            (g as ArrayList<Any?>).addAll(returnKey)
        } else if (returnKey is Iterable<*>) {
            for (element in returnKey) {
                (g as ArrayList<Any?>).add(element)
            }
        } else if (returnKey is Iterator<*>) {
            val iterator = returnKey
            while (iterator.hasNext()) {
                (g as ArrayList<Any?>).add(iterator.next())
            }
        } else {
            // Any other value, such as a plain String, is rejected.
            throw UnsupportedOperationException(
                    "Don't know how to spread " + returnKey.javaClass
            )
        }
    }
}
