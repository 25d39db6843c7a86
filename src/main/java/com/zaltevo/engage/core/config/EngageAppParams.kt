/*
 * A process-wide AppParams implementation held in a singleton object. initializeLocalConfig loads
 * the EngageConfig through ReadEngageConfigUseCase; until it runs, getEngageConfig returns null
 * and setCleanupWorkerTimeInterval cannot store its value. getDeviceId produces a stable id cached
 * in EngageStorage preferences. Extra metadata lives in an in-memory map, which is lost with the
 * process.
 */
package com.zaltevo.engage.core.config

import android.content.Context
import android.media.MediaDrm
import android.os.Build
import android.provider.Settings
import androidx.annotation.Keep
import com.zaltevo.engage.core.BuildConfig
import com.zaltevo.engage.core.domain.usecase.ReadEngageConfigUseCase
import com.zaltevo.engage.core.util.ByteToHexFunction
import com.zaltevo.engage.core.util.EngageStorage
import com.zaltevo.engage.core.util.log.L
import java.security.MessageDigest
import java.util.UUID

@Keep
internal object EngageAppParams : AppParams {
    private var config: EngageConfig? = null
    private val localConfigUseCase = ReadEngageConfigUseCase(EngageStorage)
    private val extraMetadataMap = HashMap<String, Any>()
    /**
     * Fixed scheme UUID handed to the MediaDrm constructor.
     */
    private val uuid = UUID(-1301668207276963122L, -6645017420763422227L)

    override fun getEngageConfig() = config

    // Gets or Generates the Engage SDK deviceID
    override fun getDeviceId(context: Context): String {
        // A stored id always wins, so once generated the id stays the same until the preferences
        // are cleared.
        val localId = EngageStorage.getPreferences(context.applicationContext).getString("engage_device_id",
            null)

        return if (localId == null) {
            // Prefers the hashed MediaDrm id and falls back to ANDROID_ID only when that returns
            // null.
            val newID =
                readMediaDrmId() ?: Settings.Secure.getString(
                    context.applicationContext.contentResolver,
                    Settings.Secure.ANDROID_ID
                )
            EngageStorage.getPreferences(context.applicationContext).edit()
                .also { it.putString("engage_device_id", newID) }.apply()
            newID
        } else {
            localId
        }
    }

    // Hashed MediaDrm device id, or null when it cannot be read
    private fun readMediaDrmId(): String? {
        var mediaDrm: MediaDrm? = null

        return try {
            mediaDrm = MediaDrm(uuid)
            val mediaDrmId = mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID)
            val messageDigest = MessageDigest.getInstance("SHA-256")
            // Hashes the raw id with SHA-256 so the raw value is never stored, then joins the 32
            // digest bytes through ByteToHexFunction.
            messageDigest.digest(mediaDrmId).joinToString("", transform = ByteToHexFunction)
        } catch (e: Exception) {
            // Fail silently and move on
            print(e.toString())
            null
        } finally {
            // Don't leak the resources!!!
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mediaDrm?.close()
            } else {
                @Suppress("DEPRECATION")
                mediaDrm?.release()
            }
        }
    }

    // Get Locally Set Config: Returns an EngageConfig
    fun initializeLocalConfig(context: Context): EngageConfig {
        if (config != null) {
            L.w("Engage has already been initialized but now being initialized again.")
        }

        // Each call replaces any earlier config, and the !! below throws if the use case yields
        // null.
        config = localConfigUseCase.execute(ReadEngageConfigUseCase.Params(context.applicationContext)) as EngageConfig?

        // Overrides the endpoint when a dev endpoint is set
        if (BuildConfig.DEV_ENDPOINT.isNotBlank()) {
            config!!.setEndpoint(BuildConfig.DEV_ENDPOINT)
        }

        return config!!
    }

    override fun getExtraMetadata(key: String): Any? {
        return extraMetadataMap[key]
    }

    fun setExtraMetadata(
        key: String,
        value: Any,
    ) {
        extraMetadataMap[key] = value
    }

    override fun setCleanupWorkerTimeInterval(timeInMin: Int): Int {
        val cleanupInterval = when {
            // Examples: -5 becomes 0, 0 stays 0, 10 is raised to 15 with a warning, and 40 is
            // kept.
            timeInMin < 0 -> 0
            timeInMin == 0 -> timeInMin
            timeInMin < 15 -> {
                L.w("Cleanup interval was less then 15min, setting it to 15min")
                15
            }
            else -> timeInMin
        }

        // Before initializeLocalConfig has run, the value is only returned, not stored.
        config?.cleanupInterval = cleanupInterval
        return cleanupInterval
    }
}
