/*
 * Holds the number change stage, which can be read and written, and the previous account type,
 * which is read-only.
 */
package com.zaltevo.app.cccf.core.usecase.number_change

import com.zaltevo.app.cccf.core.domain.model.number_change.NumberChangeState
import com.zaltevo.app.cccf.core.domain.model.number_change.UserSupportType

interface NumberChangeStore {
    var stage: NumberChangeState
    val previousAccountType: UserSupportType
}
