/*
 * Holds a device configuration with a nullable converter module, both fixed at construction.
 */
package com.zaltevo.cccf.usecase.firebase.impl

import com.zaltevo.cccf.database.type_converters.ConverterModule
import com.zaltevo.cccf_models.domain.model.device_config.DeviceConfig

class FirebaseConfigHolder(
    val deviceConfig: DeviceConfig,
    val typeConverter: ConverterModule?
)
