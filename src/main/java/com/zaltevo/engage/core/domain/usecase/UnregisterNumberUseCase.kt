package com.zaltevo.engage.core.domain.usecase

import android.content.Context
import com.zaltevo.engage.core.config.AppParams
import com.zaltevo.engage.core.domain.model.ChallengeFailure
import com.zaltevo.engage.core.domain.repo.RegistrationRepository
import com.zaltevo.engage.core.repo.DeviceInfoProvider
import com.zaltevo.engage.core.util.Globals
import com.zaltevo.engage.core.util.log.L

/**
 * Unregisters a registered user.
 * It let server know that you no longer interested to receive messages
 * from this mobile number.
 *
 */
open class UnregisterNumberUseCase(
    private val registrationRepo: RegistrationRepository,
    private val engageConfig: AppParams,
    private val telephonyRepo: DeviceInfoProvider,
    ) :
    BatchUseCase<UnregisterNumberUseCase.UnregisterParams, UnregisterNumberUseCase.UnregisterResult>(
        Globals.executor
    ) {
    override fun run(params: UnregisterParams): UnregisterResult {
        // Matches on the exact number string, with no normalisation. Only the first matching
        // registration is used.
        val registration = registrationRepo.getRegistrations(params.context).firstOrNull { it.number == params.number2 }
        if (registration == null) {
            L.d("Won't unregister number because it was not registered")
            registrationRepo.printRegistrations(params.context)
            // Nothing is sent to the server when the number has no local registration.
            return UnregisterResult.NotRegistered(params.number2)
        }
        val number = registration.number
        L.v("Started unregistering the number")

        // The server call comes first, so a ChallengeFailure there leaves the local registration
        // and the current bearer untouched.
        try {
            val deviceId = engageConfig.getDeviceId(params.context)
            L.v("Unregister request")
            registrationRepo.unregister(registration, deviceId)

            L.v("Deleting registration from database.")
            registrationRepo.deleteRegistration(params.context, number)
            L.v("Deleted")
            registrationRepo.printRegistrations(params.context)

            // Runs only after the local delete, so the deleted number can no longer become the
            // active bearer.
            updateBearer(params.context)

            L.i("Unregistered number successfully")
            return UnregisterResult.Unregistered(number)
        } catch (f: ChallengeFailure) {
            L.e(f.message)
            L.e("Number won't be unregistered due to previous failure")
            // EngageTimeoutException maps to UnregisterNotAllowed and CommandsFetchException to
            // UnregisterRetryable. Every other ChallengeFailure maps to UnregisterFailed.
            // Exceptions that are not ChallengeFailure propagate to the caller.
            return when (f) {
                is ChallengeFailure.EngageTimeoutException -> UnregisterResult.UnregisterNotAllowed(registration.number)
                is ChallengeFailure.CommandsFetchException -> UnregisterResult.UnregisterRetryable(registration.number)
                else -> UnregisterResult.UnregisterFailed(registration.number)
            }
        }
    }

    /**
     * Sets currently active bearer to a bearer of
     * currently active challenge (registered number).
     */
    fun updateBearer(context: Context) {
        // The repository's list order decides which registration becomes active.
        val firstRegistration = registrationRepo.getRegistrations(context).firstOrNull()
        val activeBearer: String? = when {
            firstRegistration == null -> {
                L.i("No registered number left")
                null
            }
            else -> {
                L.v("Changing bearer to an active one")
                L.v("active bearer is of ${firstRegistration.number}: ${firstRegistration.bearer}", true)
                firstRegistration.bearer
            }
        }
        // Saves null when no registration is left.
        telephonyRepo.saveApiKey(context, activeBearer)
    }

    /**
     * Parameters required to unregister a number
     *
     * @property [context] Android application context
     * @property [number2] target mobile number
     *
     */
    class UnregisterParams(val context: Context, val number2: String)

    /**
     * The sealed class which is used as an outcome
     * for an unregister number use case.
     */
    sealed class UnregisterResult(val number: String) {

        /**
         * Challenge for provided number was successfully
         * unregistered.
         *
         * @property [number] a target mobile number
         */
        class Unregistered(number: String) : UnregisterResult(number)

        /**
         * Challenge for a provided number wasn't unregistered,
         * due to something went wrong.
         *
         * @property [number] a target mobile number
         */
        class UnregisterFailed(number: String) : UnregisterResult(number)

        /**
         * For some reason the unregister request wasn't successful,
         * but it may work if you'll send a request a bit later.
         *
         * @property number a target mobile number
         */
        class UnregisterRetryable(number: String) : UnregisterResult(number)

        /**
         * Unregistering a number is not allowed.
         *
         * @property number a target mobile number
         */
        class UnregisterNotAllowed(number: String) : UnregisterResult(number)

        /**
         * Mobile number is not registered
         */
        class NotRegistered(number: String) : UnregisterResult(number)
    }
}
