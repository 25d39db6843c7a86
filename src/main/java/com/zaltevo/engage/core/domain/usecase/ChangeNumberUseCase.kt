/*
 * Moves a registration from one phone number to another. It checks the local registrations, asks
 * the repository to make the change, rewrites the stored rows and then requests a token refresh.
 * The checked outcomes come back as a NumberChangeResponse rather than being thrown. The steps run
 * in a fixed order: validate, call changeNumber, delete the old row, insert or update the new row,
 * then dispatch the refresh.
 */
package com.zaltevo.engage.core.domain.usecase

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.zaltevo.engage.core.config.AppParams
import com.zaltevo.engage.core.data.source.SqliteEngageStore
import com.zaltevo.engage.core.domain.model.ChallengeFailure
import com.zaltevo.engage.core.domain.repo.RegistrationRepository
import com.zaltevo.engage.core.repo.source.RegistrationRepository as SourceRegistrationRepository
import com.zaltevo.engage.core.util.Globals
import com.zaltevo.engage.core.util.log.L

class ChangeNumberUseCase(
        private val registrationRepository: RegistrationRepository,
        private val appParams: AppParams,
        private val refreshTokenUseCase: RefreshTokenUseCase
) : BatchUseCase<Any, ChangeNumberUseCase.NumberChangeResponse>(Globals.executor) {

    /**
     * These are the outcomes execute can return. Only NumberChangeFailure carries a
     * ChallengeFailure: either the one changeNumber threw, or one built for an empty response.
     */
    sealed class NumberChangeResponse {
        object NumberChangeSuccess : NumberChangeResponse()
        object NumberChangeInternalError : NumberChangeResponse()
        class NumberChangeFailure(val error: ChallengeFailure) : NumberChangeResponse()
        object OldNumberNotRegistered : NumberChangeResponse()
        object AlreadyRegistered : NumberChangeResponse()
    }

    class ChangeNumberParams(
            val context: Context,
            val newNumber: String,
            val oldNumber: String
    )

    /**
     * parameters must be a ChangeNumberParams, and registrationRepository must be the source
     * implementation. Both are cast without checks, so any other type throws ClassCastException.
     */
    override fun execute(parameters: Any): NumberChangeResponse {

        val params = parameters as ChangeNumberParams

        if (appParams.getEngageConfig() != null) {
            val sourceRegistrationRepository = registrationRepository as SourceRegistrationRepository
            val registeredNumbers = sourceRegistrationRepository.getRegistrations(params.context)

            // The old number is checked before the new one. With registrations [A], old A and new
            // A gives AlreadyRegistered, while old B and new A gives OldNumberNotRegistered.
            val optCurrentBearer = registeredNumbers.find { it.number == params.oldNumber }
            if (optCurrentBearer == null) {
                L.e("Given old number has not registered. Aborting number change")
                return NumberChangeResponse.OldNumberNotRegistered
            }

            val optExistingNewNumberBearer = registeredNumbers.find { it.number == params.newNumber }
            if (optExistingNewNumberBearer != null) {
                L.e("Given new number has already been registered. Aborting number change")
                return NumberChangeResponse.AlreadyRegistered
            }

            // The cast to String? lets a missing key through as null, but it throws if the stored
            // value is any other type.
            val carrierInfo = appParams.getExtraMetadata("carrierInfo") as String?

            val putChangeNumberParams = com.google.firebase.crashlytics.internal.persistence.f(
                    params.oldNumber,
                    params.newNumber,
                    appParams.getDeviceId(params.context),
                    optCurrentBearer.bearer,
                    carrierInfo
            )

            val numberEntry = try {
                sourceRegistrationRepository.changeNumber(params.context, putChangeNumberParams)
            } catch (pe: ChallengeFailure) {
                L.e(pe)
                return NumberChangeResponse.NumberChangeFailure(pe)
            }

            // A null result counts as a failure, so no local rows are deleted or written.
            if (numberEntry == null) {
                L.v("change number result was successful but response is empty")
                return NumberChangeResponse.NumberChangeFailure(ChallengeFailure.EngageUnknownException("Null response"))
            }

            sourceRegistrationRepository.deleteRegistration(params.context, params.oldNumber)

            // store the new number, updating its row when it is already there
            val store = sourceRegistrationRepository.dataSource as SqliteEngageStore
            // database is nullable and is dereferenced with !!, so the store is opened before it
            // is read.
            store.ensureOpen()
            val values = ContentValues()
            values.put("number", params.newNumber)
            values.put("bearer", numberEntry.apiKey)
            values.put("info", carrierInfo)
            // With CONFLICT_IGNORE, insertWithOnConflict returns -1 when a row with a conflicting
            // key already exists. The update then rewrites that row's bearer and info by number.
            // The bearer column takes the apiKey from the change response.
            if (store.database!!.insertWithOnConflict("RegistrationStatus", null, values, SQLiteDatabase.CONFLICT_IGNORE) == -1L) {
                store.database!!.update("RegistrationStatus", values, "number = ?", arrayOf(params.newNumber))
            }

            // The refresh is dispatched with a null token and true, and its outcome does not
            // change the success returned below.
            UseCase.dispatch(refreshTokenUseCase,
                    RefreshTokenUseCase.RefreshTokenParams(params.context,
                            null,
                            true)
            )

            return NumberChangeResponse.NumberChangeSuccess
        }
        L.d("Config is null. Can't change numbers")
        return NumberChangeResponse.NumberChangeInternalError
    }
}
