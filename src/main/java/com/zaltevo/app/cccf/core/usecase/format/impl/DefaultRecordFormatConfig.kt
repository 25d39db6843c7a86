/*
 * Fixed fallback texts for private or unnamed callers, with severity 15 serving as the caller name
 * length limit.
 */
package com.zaltevo.app.cccf.core.usecase.format.impl

import com.zaltevo.app.cccf.core.usecase.format.DisplayInfo

class DefaultRecordFormatConfig : DisplayInfo {
    override val displayName: String = "Number Unavailable"
    override val phoneNumber: String = "Private Number"
    override val cityState: String = "No Information"
    override val severity: Int = 15
}
