/*
 * Builds the SDK's EngageConfig from the bundled engage-config.json file, its verification type
 * mapped to a ChallengeType, and a beacon identifier kept in shared preferences. Loading failures
 * and unknown verification types both surface as EngageConfigException. The beacon id is generated
 * on the first call and reused afterwards, so it stays stable across runs until the preferences
 * are cleared.
 */
package com.zaltevo.engage.core.domain.usecase

import android.content.Context
import com.zaltevo.engage.core.ChallengeType
import com.zaltevo.engage.core.config.EngageConfig
import com.zaltevo.engage.core.repo.DeviceInfoProvider
import com.zaltevo.engage.core.util.EngageConfigLoader
import com.zaltevo.engage.core.util.exception.EngageConfigException
import java.util.UUID

internal class ReadEngageConfigUseCase(private val beaconRepository: DeviceInfoProvider) :
    io.reactivex.a<ReadEngageConfigUseCase.Params, EngageConfig?>() {
    /** Parameter wrapper class
     *
     * Includes:
     *
     *      [context] Application or [Context]
     *
     * @constructor Create [Params]
     */
    class Params(val context: Context)

    /** Parses the given JSON file for normal application configuration and returns an
     * [EngageConfig] object.
     *
     * @param params [ReadEngageConfigUseCase.Params]
     * @return [EngageConfig] configuration */
    override fun a(params: Params): EngageConfig {
        with(params.context) {
            // Any Throwable from loading, Errors included, is rethrown as EngageConfigException
            // carrying only the original message text.
            val sdkConfig = try {
                EngageConfigLoader.loadConfig(this, "engage-config.json")
            } catch (e: Throwable) {
                throw EngageConfigException("Exception occurred while reading engage-config.json: ${e.message}")
            }
            // Matching is exact and case-sensitive: "push" maps to PUSH, but any other value,
            // including "Push", reaches the else branch and throws.
            val challengeType = when (sdkConfig.verificationType) {
                "push" -> ChallengeType.PUSH
                "sms" -> ChallengeType.SMS
                "pin" -> ChallengeType.PIN
                "binary_sms" -> ChallengeType.BINARY_SMS
                else -> throw EngageConfigException("Unknown Verification Type ${sdkConfig.verificationType}")
            }
            // Reuse the stored beacon id, or create and store a new one
            var beaconId = applicationContext
                .getSharedPreferences("CYD_APPLICATION_CONFIGURATION", Context.MODE_PRIVATE)
                .getString("beaconIdentifier", null)
            // Only when no id is stored: a random UUID string is saved with apply(), which writes
            // asynchronously, and the same value is used immediately.
            if (beaconId == null) {
                beaconId = UUID.randomUUID().toString()
                applicationContext
                    .getSharedPreferences("CYD_APPLICATION_CONFIGURATION", Context.MODE_PRIVATE)
                    .edit()
                    .putString("beaconIdentifier", beaconId)
                    .apply()
            }
            // The third argument is fixed at 16 rather than read from the file; the other values
            // come from the parsed file, the mapped challenge type and the beacon id.
            return EngageConfig(
                sdkConfig.tokenType,
                sdkConfig.appId,
                16,
                sdkConfig.endPoint,
                challengeType,
                beaconId)
        }
    }
}
