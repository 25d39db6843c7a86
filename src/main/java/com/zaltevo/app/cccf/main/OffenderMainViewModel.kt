/*
 * Holds badgeVisible, the LiveData that OffenderMainActivity observes to show or clear its
 * settings badge.
 */
package com.zaltevo.app.cccf.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zaltevo.app.cccf.core.usecase.number_change.NumberChangeStore
import com.zaltevo.app.cccf.util.preferences.PreferenceUtil

class OffenderMainViewModel(
    val numberChangeAssistant: NumberChangeStore,
    preferences: PreferenceUtil
) : ViewModel() {

    private val _badgeVisible = MutableLiveData<Boolean>()

    /**
     * Returns the mutable backing field itself, so any holder of the view model can set the value.
     */
    val badgeVisible: MutableLiveData<Boolean> get() = _badgeVisible
}
