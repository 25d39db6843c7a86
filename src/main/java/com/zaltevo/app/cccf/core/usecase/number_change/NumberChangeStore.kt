package com.zaltevo.app.cccf.core.usecase.number_change

import com.zaltevo.app.cccf.core.domain.model.number_change.NumberChangeStage
import com.zaltevo.app.cccf.core.domain.model.number_change.UserSupportType

/**
 * stage can be read and written; previousAccountType is read-only.
 */
interface NumberChangeStore {
    var stage: NumberChangeStage
    val previousAccountType: UserSupportType
}
