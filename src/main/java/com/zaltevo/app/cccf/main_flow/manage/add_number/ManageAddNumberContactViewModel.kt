/*
 * Loads phone entries from the platform contacts provider and publishes them through LiveData.
 * requestContactList runs the query on the IO dispatcher inside viewModelScope and hands the
 * finished list to observers of contacts in one update. The result is not delivered if the
 * ViewModel is cleared first. contacts exposes the same object as contactsData, but read-only.
 */
package com.zaltevo.app.cccf.main_flow.manage.add_number

import android.content.Context
import android.provider.ContactsContract
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ManageAddNumberContactViewModel constructor() : ViewModel() {
    val contactsData = MutableLiveData<List<ManageContactItem>>()
    val contacts:  LiveData<List<ManageContactItem>> = contactsData

    fun requestContactList(request: Context) {
        viewModelScope.launch {
            // Assigning value directly is allowed because viewModelScope resumes on the main
            // dispatcher once withContext returns.
            contactsData.value = withContext(Dispatchers.IO) { loadContacts(request) }
        }
    }

    // Only phone entries that have a normalized number are listed
    suspend fun loadContacts(request: Context): List<ManageContactItem> {
        val contacts = mutableListOf<ManageContactItem>()

        // Rows come sorted by display name ignoring case, which keeps the adapter's fast-scroll
        // letters in order. If the query returns null, the apply block is skipped and an empty
        // list comes back.
        request.contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, arrayOf(
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER
        ), null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE NOCASE ASC")?.apply {
            try {
            val nameColumn = getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
            val colNumber = getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
            val colNormalizedNumber = getColumnIndex(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER)
            if (count > 0) {
                while (moveToNext()) {
                    // A row with no display name is skipped.
                    val name: String = getString(nameColumn) ?: continue
                    // Rows without a normalized number are dropped, and a contact appears once for
                    // each remaining phone row.
                    val number: String? = if (isNull(colNormalizedNumber)) {
                        null
                    } else getString(colNormalizedNumber)
                    number?.also {number ->
                        contacts.add(ManageContactItem(name, number))
                    }
                }
            }
            } finally {
                // Runs even if reading a row throws, so the cursor is always released.
                close()
            }
        }

        return contacts
    }
}
