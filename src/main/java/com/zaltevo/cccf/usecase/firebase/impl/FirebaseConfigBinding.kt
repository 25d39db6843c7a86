/*
 * Pairs a device configuration with a nullable helper value, both read-only.
 */
package com.zaltevo.cccf.usecase.firebase.impl

import androidx.databinding.a
import com.zaltevo.cccf_models.domain.model.device_config.DeviceConfig

class FirebaseConfigBinding(
    val deviceConfig: DeviceConfig,
    val bindingHelper: a?
)
