/*
 * Holds a CallerActionDao as a private constructor property of a CallerActionMarkerTwo
 * implementation.
 */
package com.zaltevo.cccf.usecase.caller_action.impl

import com.zaltevo.cccf.database.block_setting.CallerActionDao
import com.zaltevo.cccf.usecase.caller_action.CallerActionMarkerTwo

class CallerActionDataSourceImpl(
    private val dao: CallerActionDao,
) : CallerActionMarkerTwo
