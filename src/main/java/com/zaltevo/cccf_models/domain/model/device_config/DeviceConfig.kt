/*
 * Holds device and build details, derives version and build-kind flags from them, and logs a few
 * inputs when constructed.
 */
package com.zaltevo.cccf_models.domain.model.device_config

import com.zaltevo.logr.Logger2
import java.util.Locale

class DeviceConfig(
    val androidSdkVersion: Int,
    androidReleaseVersion: String,
    val pin: String,
    flavor: String,
    buildType: String,
    val apkVersion: String,
    val apkVersionCode: Int,
    val manufacturer: String,
    val model: String,
) {
    val androidOsVersion: String = "$androidSdkVersion.$androidReleaseVersion"
    val isDebug: Boolean = buildType.lowercase(Locale.getDefault()).contains("debug")
    val isRelease: Boolean = !isDebug
    /**
     * Flags come from substring checks, so a flavor such as "stagingPrd" counts as prod and
     * anything lacking "prd" is test.
     */
    val isProd: Boolean = flavor.lowercase(Locale.getDefault()).contains("prd")
    val isTest: Boolean = !isProd

    init {
        Logger2.apply {
            log("sdkVersion = $androidSdkVersion")
            log("flavor = $flavor")
            log("buildType = $buildType")
            log("versionName= $apkVersion")
        }
    }
}
