/*
 * Declares the registration operations. All of them take a Context except unregister, which takes
 * a registered entry and an optional device id.
 */
package com.zaltevo.engage.core.domain.repo


import android.content.Context
import com.zaltevo.engage.core.domain.model.ChangeNumberResult
import com.zaltevo.engage.core.domain.model.RegisteredNumber

/**
 * The numbers registered with the engage server; the source RegistrationRepository implements it.
 */
interface RegistrationRepository {
    /**
     * ChangeNumberUseCase treats a null result as a failed change and leaves local rows untouched.
     */
    fun changeNumber(context: Context, challenge: com.google.firebase.crashlytics.internal.persistence.f): ChangeNumberResult?
    fun printRegistrations(context: Context)
    fun getRegistrations(context: Context): List<RegisteredNumber>
    fun deleteRegistration(context: Context, number: String)
    fun unregister(registered: RegisteredNumber, deviceId: String?)
}
