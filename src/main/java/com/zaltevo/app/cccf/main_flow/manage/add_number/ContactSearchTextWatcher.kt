/*
 * Filters the contact picker's list as the user types, after the base watcher has formatted the
 * entry as a phone number. A contact matches when its name contains the query, ignoring case, or
 * when its number contains the query's digits. An empty query matches every name, which restores
 * the full list.
 */
package com.zaltevo.app.cccf.main_flow.manage.add_number

import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.Editable
import android.view.View
import java.util.Locale

/**
 * Class to watch when an entry is made and search across contacts list,
 * finally updating adapter state for display.
 *
 */
class ContactSearchTextWatcher(
    private val fragment: ContactPickerDialogFragment,
    private val contacts: List<ManageContactItem>
) : PhoneNumberFormattingTextWatcher() {
    override fun afterTextChanged(editable: Editable?) {
        super.afterTextChanged(editable)
        val filtered = contacts.filter {
            val nameContains = it.name.lowercase(Locale.getDefault())
                .contains(editable.toString().lowercase(Locale.getDefault()))
            // For "Ann 55" the name must contain "ann 55" or the number must contain "55". "Ann"
            // alone has no digits, so only names can match.
            val digits = editable.toString().filter { chr -> chr.isDigit() }
            // A query without digits must not match every number
            val numberContains = digits.isNotEmpty() && it.number.contains(digits)
            nameContains || numberContains
        }
        val adapter = fragment.contactsAdapter
        adapter.contacts = filtered
        adapter.notifyDataSetChanged()

        val hasResults = fragment.contactsAdapter.itemCount != 0
        val hasQuery = fragment.contactSearchEntry.text.toString().isNotEmpty()
        // The empty-state view appears only for a non-empty query with no matches.
        if (!hasResults && hasQuery) {
            fragment.noResultsView.visibility = View.VISIBLE
            fragment.contactList.visibility = View.GONE
        } else {
            fragment.noResultsView.visibility = View.GONE
            fragment.contactList.visibility = View.VISIBLE
        }
    }
}
