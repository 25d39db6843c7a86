/*
 * Bundles a CallerActionDao and a PhoneNumberFormatterWithOptions as private constructor
 * properties of a CallerActionMarker implementation with no class body.
 */
package com.zaltevo.cccf.usecase.caller_action.impl

import com.zaltevo.cccf.database.block_setting.CallerActionDao
import com.zaltevo.cccf.usecase.caller_action.CallerActionMarker
import com.zaltevo.cccf.usecase.format_number.PhoneNumberFormatterWithOptions

class BlockSettingCallerActionUseCaseImpl(
    private val blockSettingDao: CallerActionDao,
    private val phoneNumberFormatter: PhoneNumberFormatterWithOptions,
) : CallerActionMarker
