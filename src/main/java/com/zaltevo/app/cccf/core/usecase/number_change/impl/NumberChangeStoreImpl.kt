/*
 * Backs the number change store with PreferenceUtil. Every read and write of the stage goes
 * straight through to preferences, with nothing cached here.
 */
package com.zaltevo.app.cccf.core.usecase.number_change.impl

import com.zaltevo.app.cccf.core.domain.model.number_change.NumberChangeState
import com.zaltevo.app.cccf.core.domain.model.number_change.UserSupportType
import com.zaltevo.app.cccf.core.usecase.number_change.NumberChangeStore
import com.zaltevo.app.cccf.util.preferences.PreferenceUtil
import com.zaltevo.cpsdk.number_change.NumberChangeRepository

class NumberChangeStoreImpl(
    private val preferences: PreferenceUtil,
    cpNumberChange: NumberChangeRepository,
) : NumberChangeStore {
    override var stage: NumberChangeState
        get() = preferences.numberChangeStage
        set(value) {
            preferences.numberChangeStage = value
        }

    /**
     * The !! throws NullPointerException when the preference is null, so previousAccountType must
     * be stored before this property is read.
     */
    override val previousAccountType: UserSupportType
        get() = preferences.previousAccountType!!
}
