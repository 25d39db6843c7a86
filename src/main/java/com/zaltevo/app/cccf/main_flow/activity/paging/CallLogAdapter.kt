/*
 * Binds paged call log records into recycled rows. onCreateViewHolder inflates a row and wraps it
 * in a holder that binds two sub-views onto the same root; onBindViewHolder fills in number, name,
 * icon and time, then applies colors according to privacy. Clicks go through PagingClickListener
 * and long clicks through RecordLongClickListener, and both end at the ItemListener given to the
 * constructor. The root view comes from the b extension at the end of the file.
 */
package com.zaltevo.app.cccf.main_flow.activity.paging

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.h0
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zaltevo.app.cccf.core.usecase.format.CallRecord.CallLogRecord
import com.zaltevo.app.databinding.ConfigFetchContinuation
import com.zaltevo.app.databinding.ContactItemBinding
import com.zaltevo.app.databinding.DotIdentityBinding
import com.eldevex.android.R

/**
 * RecordDiffCallback decides which rows change when new PagingData is submitted.
 */
class CallLogAdapter(val listener: ItemListener) :
    PagingDataAdapter<CallLogRecord, CallLogAdapter.CallLogViewHolder>(RecordDiffCallback) {

    inner class CallLogViewHolder(val binding: h0) : RecyclerView.ViewHolder(binding.b) {
        /**
         * Both bindings are built over the same root view, so one row holds both the identity and
         * the action parts.
         */
        val infoBinding =
            DotIdentityBinding.bind(binding.b)
        val actionBinding =
            ConfigFetchContinuation.bind(binding.b)
    }

    /**
     * Receives clicks and long clicks on call log records.
     */
    interface ItemListener {
        fun onRecordClick(record: CallLogRecord)

        fun onRecordLongClick(anchor: View, record: CallLogRecord)
    }

    override fun onBindViewHolder(holder: CallLogViewHolder, position: Int) {
        // getItem returns null for a placeholder, and then nothing in the holder is rebound.
        val item = getItem(position)
        item?.let {
            holder.infoBinding.let { itemBinding ->
                val infoBinding = itemBinding.identityBinding as ContactItemBinding
                infoBinding.key.text = it.phoneNumber
                infoBinding.target.text = it.name

                holder.actionBinding.let { actionBinding ->
                    (actionBinding.currentFetchTask as ImageView).setImageResource(it.icon)
                    (actionBinding.previousFetchTask as TextView).text = it.timeString
                }

                holder.itemView.setOnClickListener(
                    PagingClickListener(this, item, PagingClickListener.TYPE_CALL_LOG_TYPE)
                )
            }

            // Both branches set every text and icon color because holders are recycled: a row last
            // bound as private keeps its disabled color unless the other branch resets it.
            holder.infoBinding.let { infoBinding ->
                if (it.isPrivate) {
                    val textColor =
                        ContextCompat.getColor(holder.binding.b.context, R.color.colorDisabled)
                    (infoBinding.identityBinding as ContactItemBinding).target.setTextColor(textColor)
                    (infoBinding.identityBinding as ContactItemBinding).key.setTextColor(textColor)
                    (holder.actionBinding.currentFetchTask as ImageView).setColorFilter(textColor)
                    (holder.actionBinding.previousFetchTask as TextView).setTextColor(textColor)
                    (infoBinding.dotView as ImageView).setColorFilter(textColor)
                    // Private records get no long-click action; clearing the listener also removes
                    // one left over from an earlier binding.
                    holder.itemView.setOnLongClickListener(null)
                } else {
                    // Non-private rows tint the dot with the record's severity color resource and
                    // tint the other views with the primary text color.
                    val textColor =
                        ContextCompat.getColor(
                            holder.binding.b.context, R.color.colorTextPrimary)
                    (infoBinding.identityBinding as ContactItemBinding).target.setTextColor(textColor)
                    (infoBinding.identityBinding as ContactItemBinding).key.setTextColor(textColor)
                    (infoBinding.dotView as ImageView).setColorFilter(
                        ContextCompat.getColor(holder.binding.b.context, it.severity))
                    (holder.actionBinding.currentFetchTask as ImageView).setColorFilter(textColor)
                    (holder.actionBinding.previousFetchTask as TextView).setTextColor(textColor)
                    holder.itemView.setOnLongClickListener(
                        RecordLongClickListener(this, holder, it)
                    )
                }
            }
        }
    }

    /**
     * attachToParent is false because RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CallLogViewHolder {
        val itemBinding =
            h0.inflateCallerView(LayoutInflater.from(parent.context), parent, false)
        return CallLogViewHolder(itemBinding)
    }
}

// The row's root view, held untyped by the merged binding.
internal val h0.b: View get() = wrapped as View
