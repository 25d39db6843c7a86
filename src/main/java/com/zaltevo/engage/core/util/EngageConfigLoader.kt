/*
 * Finds one config file with the given name in the assets root or in any first-level asset folder,
 * reads it as UTF-8 JSON and turns five string fields into an SDKConfigData. Every match is
 * collected before anything is read, so finding none or several is reported as an
 * EngageConfigException. Only ConfigVersion "3.0" is accepted. Each field then goes through
 * getStringField, so a missing field becomes an EngageConfigException that names it.
 */
package com.zaltevo.engage.core.util

import android.content.Context

import com.zaltevo.engage.core.util.exception.EngageConfigException
import com.zaltevo.engage.core.util.log.L

import org.json.JSONException
import org.json.JSONObject

object EngageConfigLoader {

    @JvmStatic
    fun loadConfig(context: Context, @Suppress("SameParameterValue") configFileName: String): SDKConfigData {
        val configURIs = mutableListOf<String>()
        val assetsRootFiles = context.assets.list("")

        // Checking for Engage config file in assets folder root
        if (assetsRootFiles?.contains(configFileName) == true) {
            configURIs.add(configFileName)
            L.i("Engage config found in assets folder root")
        }

        // Checking for Engage config file in assets subfolder
        assetsRootFiles?.forEach {
            val assetsChildFiles = context.assets.list(it)
            if (assetsChildFiles?.contains(configFileName) == true) {
                configURIs.add("$it/$configFileName")
                L.i("Engage config found in assets/$it")
            }
        }

        when {
            configURIs.size > 1 -> throw EngageConfigException("More than one Engage config found")
            configURIs.isEmpty() -> throw EngageConfigException("No config found in assets folder root or child folders")
        }

        val inputStream = context.assets.open(configURIs.first())
        val buffer = ByteArray(inputStream.available())
        inputStream.read(buffer)
        inputStream.close()
        val jsonString = String(buffer, Globals.utf8Charset)
        val jsonObject = JSONObject(jsonString)
        // A missing ConfigVersion fails here with the JSONException from getString, before
        // getStringField can wrap it. Any value other than the exact string "3.0", such as "3", is
        // rejected.
        val configVersion = jsonObject.getString(CONFIG_VERSION_FIELD)
        if (configVersion != "3.0") {
            throw JSONException("ConfigVersion field in $configFileName is not supported")
        }

        return SDKConfigData(
            endPoint = getStringField(jsonObject, END_POINT_FIELD),
            configVersion = getStringField(jsonObject, CONFIG_VERSION_FIELD),
            appId = getStringField(jsonObject, APP_ID_FIELD),
            tokenType = getStringField(jsonObject, TOKEN_TYPE_FIELD),
            verificationType = getStringField(jsonObject, VERIFICATION_TYPE_FIELD)
        )
    }

    @JvmStatic
    fun getStringField(json: JSONObject, field: String): String {
        return try {
            json.getString(field)
        } catch (jsonException: JSONException) {
            throw EngageConfigException("$field field is not found in Engage configuration.")
        }
    }

    private const val END_POINT_FIELD = "EngageEndpoint"
    private const val CONFIG_VERSION_FIELD = "ConfigVersion"
    private const val APP_ID_FIELD = "EngageAppId"
    private const val TOKEN_TYPE_FIELD = "EngageTokenType"
    private const val VERIFICATION_TYPE_FIELD = "EngageVerificationType"

    data class SDKConfigData(
        val configVersion: String,
        val endPoint: String,
        val appId: String,
        val tokenType: String,
        val verificationType: String,
    )
}
