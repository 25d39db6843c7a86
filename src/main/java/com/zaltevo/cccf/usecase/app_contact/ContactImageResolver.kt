/*
 * Maps a call category to a raw image resource id for a contact, returning null without choosing
 * any image when the enhanced-calls preference is off.
 */
package com.zaltevo.cccf.usecase.app_contact

import android.content.Context
import com.eldevex.android.R
import com.zaltevo.cccf.usecase.format_number.PhoneNumberFormatterWithOptions
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.logr.Sentinel

/**
 * Picks the raw image resource shown on a contact for a call category.
 */
class ContactImageResolver(
  val context: Context,
  private val preferences: AppPreferences,
  val phoneNumberFormatter: PhoneNumberFormatterWithOptions
) : FormattedContacts {

  fun getImageResource(category: Category): Int? {
    if (!preferences.enhancedCallsEnabled) {
      Sentinel.d("Enhanced Calls are disabled, not adding image to contact")
      return null
    }

    // Nine listed categories share ps_main, SCAM gets ps_scam, and every other category falls back
    // to ps_alert.
    return when (category) {
      Category.NUISANCE, Category.PUBLIC_SERVICE, Category.SURVEY, Category.CHARITY, Category.COLLECTION,
      Category.POLITICAL, Category.PRISON_JAIL, Category.TELEMARKETING, Category.INFORMATIONAL -> R.raw.ps_main
      Category.SCAM -> R.raw.ps_scam
      else -> R.raw.ps_alert
    }
  }
}
