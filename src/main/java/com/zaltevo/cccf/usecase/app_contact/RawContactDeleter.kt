package com.zaltevo.cccf.usecase.app_contact

import android.content.Context
import com.zaltevo.app.cccf.core.usecase.notification.impl.ContactsReverter
import com.zaltevo.app.cccf.core.usecase.notification.impl.NotificationUseCaseImpl
import com.zaltevo.app.cccf.core.usecase.sync.impl.ApiTaskDispatcher
import com.zaltevo.cccf.database.app_contact.AppContactDao
import com.zaltevo.cccf.util.NumberUtils
import com.zaltevo.focore.commonandroid.util.Permission
import com.zaltevo.logr.Sentinel
import com.google.firebase.platforminfo.c

/**
 * Deletes all data generated for a single raw contact defined by a phone number
 */
class RawContactDeleter(private val contactNotificationUseCase: NotificationUseCaseImpl, private val contactNotificationSync: ContactsReverter, private val contactLookup: c, private val contactSyncUseCase: ApiTaskDispatcher, private val context: Context) {

  /**
   * Throws on a null or blank number. Without contact write permission it logs and returns without
   * touching anything, including the stored app contact rows.
   */
  suspend fun deleteRawContacts(phoneNumber: String?) {
    Sentinel.v("Delete raw contacts for [${phoneNumber}]")
    // Blank counts the same as null, so whitespace-only numbers are rejected before any lookup.
    if (phoneNumber.isNullOrBlank()) {
      Sentinel.otherErrorException("A contact delete worker was scheduled without passing in phone number")
      throw Exception("A contact delete worker was scheduled without passing in phone number")
    }
    try {
      Sentinel.d("Attempting to delete raw contacts for [$phoneNumber]")
      if (Permission.WriteContact.isGranted(context)) {
        // App contacts are stored under the normalized number; the scheduler hands a formatted one.
        val findContactResult = contactLookup.f(NumberUtils.normalizeNumber(phoneNumber))
        if (findContactResult == null) {
          Sentinel.d("No AppContact found for [$phoneNumber]")
        } else {
          // Runs only when the lookup found a match: its raw contact (the first stored id) is deleted
          // and the revert gets its modified ids. The stored rows for the number are deleted
          // afterwards either way.
          contactNotificationUseCase.deleteAppCreatedContacts(findContactResult.ids.first())
          contactNotificationSync.revertContacts(phoneNumber, findContactResult.modifiedIds)
        }
        (contactSyncUseCase.target as AppContactDao).deleteByNumber(NumberUtils.normalizeNumber(phoneNumber))
      } else {
        Sentinel.v("Could not do work - permission is not granted")
      }
    } catch (exception: Exception) {
      // Logged and rethrown so the caller still sees the failure.
      Sentinel.e(exception, "Failed to delete raw contacts")
      throw exception
    }
  }
}
