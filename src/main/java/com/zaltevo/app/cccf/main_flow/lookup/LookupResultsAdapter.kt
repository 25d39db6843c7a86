/*
 * Shows formatted lookup records in a RecyclerView with a single row type, forwarding taps and
 * long presses on a row to the listener with that row's lookup info.
 */
package com.zaltevo.app.cccf.main_flow.lookup

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltevo.app.cccf.core.usecase.format.CallRecord
import com.zaltevo.app.databinding.ItemCallerLookupBinding
import com.zaltevo.cccf_models.domain.model.lookup.LookupInfo

internal class LookupResultsAdapter(
    private val listener: LookupActionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface LookupActionListener {
        fun onItemClick(result: LookupInfo)
        fun onItemLongClick(anchorView: View, result: LookupInfo)
    }

    var items: List<CallRecord.LookupRecord> = emptyList()

    override fun getItemCount(): Int = items.size

    /**
     * Every row uses the same holder, which the cast in onBindViewHolder relies on; inflating
     * without attaching leaves attachment to the RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ResultViewHolder(
            ItemCallerLookupBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(items[position]) {
            with(holder as ResultViewHolder) {
                // Listeners are reset on every bind so a recycled row reports its current record;
                // lookupInfo must be non-null or the tap throws.
                binding.root.setOnClickListener { listener.onItemClick(lookupInfo!!) }
                binding.root.setOnLongClickListener { view ->
                    listener.onItemLongClick(view, lookupInfo!!)
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return@setOnLongClickListener true
                }
                identityBinding.apply {
                    target.text = name
                    key.text = phoneNumber
                }
                binding.categoryChip.setCategory(category)
            }
        }
    }

    inner class ResultViewHolder(
        val binding: ItemCallerLookupBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        val identityBinding = binding.identity
    }
}
