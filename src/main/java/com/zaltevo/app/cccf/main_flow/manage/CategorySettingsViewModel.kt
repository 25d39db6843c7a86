/*
 * A ViewModel with private LiveData slots for an update result, an update error and a snapshot,
 * taking SettingsManager only as a constructor parameter.
 */
package com.zaltevo.app.cccf.main_flow.manage

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zaltevo.cpsdk.settings.SettingsManager

class CategorySettingsViewModel(
  cpSettings: SettingsManager,
) : ViewModel() {

  private val _updateResult = MutableLiveData<String>()

  private val _updateError = MutableLiveData<Exception>()

  private val _mutateSnapshot = MutableLiveData<Any>()
}
