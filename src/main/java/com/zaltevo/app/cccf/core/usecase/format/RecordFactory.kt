/*
 * Declares a single-method builder of a NormalizedRecord from an E.164 number, optional name,
 * disposition, city and state, and a privacy setting. As a fun interface, it can be supplied as a
 * lambda.
 */
package com.zaltevo.app.cccf.core.usecase.format

import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.disposition.Disposition

fun interface RecordFactory {
    fun createRecord(
        e164PhoneNumber: String,
        name: String?,
        category: Category,
        disposition: Disposition?,
        city: String?,
        state: String?,
        settingIsPrivate: Boolean
    ): NormalizedRecord
}
