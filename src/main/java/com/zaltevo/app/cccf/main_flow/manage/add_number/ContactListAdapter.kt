/*
 * Shows a list of ManageContactItem rows, each with its name and a number passed through the
 * injected TextFormatter, and reports a tapped row to ContactSelectListener. As the FastScroller
 * section indexer, it labels each scroll position with the first character of that contact's name.
 * Rows are read from the public contacts property on every bind, and assigning a new list does not
 * notify the adapter by itself.
 */
package com.zaltevo.app.cccf.main_flow.manage.add_number

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltevo.app.cccf.core.usecase.format.TextFormatter
import com.l4digital.fastscroll.FastScroller
import com.eldevex.android.R

class ContactListAdapter constructor(
    val onContactSelected: ContactSelectListener,
    private val phoneFormatter: TextFormatter) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), FastScroller.SectionIndexer {

    var contacts: List<ManageContactItem> = listOf()


    inner class ContactViewHolder constructor(view: View) :
        RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.name)!!
        val numberView: TextView = view.findViewById(R.id.number)!!
    }

    override fun getSectionText(position: Int): CharSequence {
         // The label is the name's first character, so "Alice" gives "A"; every name must
         // therefore be non-empty.
         return contacts[position].name[DEFAULT_POSITION].toString()
    }

    override fun getItemCount(): Int {
        return contacts.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val call = contacts[position]
        // The cast holds because onCreateViewHolder creates only ContactViewHolder instances.
        val viewHolder = holder as ContactViewHolder

        viewHolder.nameView.text = call.name
        viewHolder.numberView.text = phoneFormatter.formatText(call.number)

        // The listener is set again on each bind, so a recycled row reports the contact it now
        // shows.
        viewHolder.itemView.setOnClickListener {
            onContactSelected.select(call)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_caller_contacts, parent, false)
        return ContactViewHolder(view)
    }

    companion object {
        private const val DEFAULT_POSITION = 0
    }

    interface ContactSelectListener {
        fun select(contact: ManageContactItem)
    }
}
