package com.google.firebase.platforminfo

import android.content.Context
import com.zaltevo.cccf.database.app_contact.AppContactDao
import com.zaltevo.cccf.database.app_contact.AppContactEntity
import com.zaltevo.engage.core.data.EngageStore
import com.zaltevo.engage.core.data.source.SqliteEngageStore
import com.zaltevo.engage.core.domain.model.ChallengeFailure
import com.zaltevo.engage.core.domain.model.ChangeNumberResult
import com.zaltevo.engage.core.domain.model.ContactTid
import com.zaltevo.engage.core.domain.model.Phoner
import com.zaltevo.engage.core.domain.model.RegisteredNumber
import com.zaltevo.engage.core.network.ApiClient
import com.zaltevo.engage.core.network.registration.ChangeNumberPayload
import com.zaltevo.engage.core.network.registration.ChangeNumberResponse
import com.zaltevo.engage.core.network.registration.RegistrationStatusDTO
import com.zaltevo.engage.core.network.registration.UnregisterPayload
import com.zaltevo.engage.core.util.log.L
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.auth.api.internal.i
import com.google.firebase.auth.api.internal.k0
import com.google.firebase.auth.api.internal.y
import java.io.File
import java.util.Collections
import java.util.HashSet
import kotlin.reflect.jvm.internal.impl.descriptors.j

/**
 * g holds whatever the chosen constructor received, and b_3 tags which constructor it was. Each
 * method casts g to the type it expects, so calling it on an instance built differently throws
 * ClassCastException.
 */
open class c(@JvmField var g: Any?, @JvmField val b_3: Int) :
        com.google.android.play.core.tasks.c<Any?>, RemoteCall<y, Any?>, com.google.firebase.iid.internal.a.a_2,
        io.realm.coroutines.a {

    companion object {
        @JvmField
        @Volatile
        var h: c? = null
    }

    constructor() : this(HashSet<Any?>(), 0)

    constructor(context: Context) : this(context, 1)

    constructor(db: AppContactDao) : this(db, 3)

    /**
     * The context is not kept; only phonerDao is stored.
     */
    constructor(context: Context, phonerDao: Phoner.PhonerDao) : this(phonerDao, 4)

    constructor(statusDTO: RegistrationStatusDTO) : this(statusDTO, 5)

    constructor(engageStore: EngageStore) : this(engageStore, 6)

    /**
     * An empty key throws here instead of being stored.
     */
    constructor(savedAnonymousKey: String) : this(Preconditions.checkNotEmpty(savedAnonymousKey), 10)

    constructor(size: Int) : this(ArrayList<Any?>(size), 14)

    constructor(collectionFormat: j) : this(collectionFormat, 15)

    /**
     * A null lazy throws NullPointerException.
     */
    constructor(lazy: Boolean?) : this(io.realm.internal.coroutines.a(lazy!!), 13)

    fun f(phoneNumber: String): AppContactEntity? {
        return (g as AppContactDao).getByPhoneNumber(phoneNumber)
    }

    fun d(observer: Any?) {
        (g as ArrayList<Any?>).add(observer)
    }

    override fun accept(client: y, source: TaskCompletionSource<Any?>) {
        // Only tag 8 takes the i path. Every other tag, whatever it was built with, casts g to p.
        when (b_3) {
            8 -> {
                val call = g as i
                // The completion handler is attached before the request is issued, so a result can
                // always reach source.
                call.g_3 = k0(call, source)
                if (call.o) {
                    client.zza().e(call.r.zza(), call.b)
                } else {
                    client.zza().k(call.r, call.b)
                }
            }

            else -> {
                val call = g as com.google.firebase.auth.api.internal.p
                call.g_3 = k0(call, source)
                if (call.o) {
                    client.zza().m(call.r.zza(), call.r.zzb(), call.b)
                } else {
                    client.zza().x(call.r, call.b)
                }
            }
        }
    }

    /** Changes a registered number; returns null when the response carries no body. */
    fun a(request: com.google.firebase.crashlytics.internal.persistence.f): ChangeNumberResult? {

        val payload = ChangeNumberPayload(
                request.a as String?,
                request.b as String?,
                request.e as String?,
                request.c as String?
        )

        val response = (g as RegistrationStatusDTO).changeNumber(
                ApiClient.instance.bearerHeader(request.d as String?),
                payload
        ).a()

        // A successful response with no body returns null rather than throwing.
        if (response.a()) {
            return (response.b as ChangeNumberResponse?)?.let {
                ChangeNumberResult(
                        it.apiKey,
                        it.platformIdentifier
                )
            }
        } else {
            L.e(
                    "(${response.a.i}) Number could not be changed.\n ${response.c?.string()}"
            )
            L.e(response.a.h)
            // Every failure is logged first and then thrown with the response's h and i values.
            throw ChallengeFailure.CommandsFetchException(
                    response.a.h,
                    response.a.i
            )
        }
    }

    /**
     * Unregisters a number.
     *
     * @param registeredNumber number to be unregistered.
     * @param deviceId identifier of the device.
     */
    fun c(registeredNumber: RegisteredNumber, deviceId: String) {
        val response = (g as RegistrationStatusDTO).unregisterNumber(
                ApiClient.instance.bearerHeader(registeredNumber.apiKey),
                UnregisterPayload(
                        registeredNumber.phoneNumber,
                        deviceId
                )
        ).a()

        if (response.a()) {
            L.i("Number unregistered successfully.")
        } else {
            L.e(
                    "(${response.a.i}) Number could not be unregistered.\n ${response.c?.string()}"
            )
            L.e(response.a.h)
            throw ChallengeFailure.CommandsFetchException(
                    response.a.h,
                    response.a.i
            )
        }
    }

    override fun onSuccess(result: Any?) {
        val store = (g as com.google.android.play.core.assetpacks.x)
        val validPackages = result as List<String>
        val version = store.b.a()
        for (file in store.h() as ArrayList<File>) {
            // Entries named in result are kept. Others are passed to x.j only when x.d(file, true)
            // differs from store.b.a().
            if (!validPackages.contains(file.name)) {
                if (com.google.android.play.core.assetpacks.x.d(
                                file,
                                true
                        ) != version
                ) {
                    com.google.android.play.core.assetpacks.x.j(file)
                }
            }
        }
    }

    fun h(): Int {
        return (g as ArrayList<Any?>).size
    }

    fun b(cvids: List<String>): List<ContactTid> {
        val store = g as SqliteEngageStore
        // The store is opened before the first query. Each cvid gets its own query, and its cursor
        // is closed before the next one.
        store.open()
        val result = ArrayList<ContactTid>()
        for (cvid in cvids) {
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
            cursor.close()
        }
        // An empty cvids list returns an empty list without querying.
        return result
    }

    fun g(): Set<Any?> {
        synchronized(g as Set<Any?>) {
            // The lock only covers creating the wrapper. The returned set is a read-only view, not
            // a copy, so later changes to g show through it.
            return Collections.unmodifiableSet(g as Set<Any?>)
        }
    }

    fun e(returnKey: Any?) {
        if (returnKey == null) {
            return
        }

        // null is ignored. Collection is tested before Iterable so addAll is used. A Map matches
        // none of these branches and throws.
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
            throw UnsupportedOperationException(
                    "Don't know how to spread " + returnKey.javaClass
            )
        }
    }
}
