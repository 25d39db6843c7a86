/*
 * Shows recent call records as clickable rows. The observer replaces items and notifies the
 * adapter, onCreateViewHolder inflates a row, and onBindViewHolder fills it and wires the click to
 * the listener. Each view holder binds two sub-bindings to the same row root once, in init, and
 * reuses them on every bind.
 */
package com.zaltevo.app.cccf.main_flow.manage.add_number

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.h0
import androidx.recyclerview.widget.RecyclerView
import com.zaltevo.app.cccf.core.usecase.format.CallRecord.CallLogRecord
import com.zaltevo.app.databinding.ConfigFetchContinuation
import com.zaltevo.app.databinding.ContactItemBinding
import com.zaltevo.app.databinding.DotIdentityBinding

class RecentCallAdapter(private val listener: NumberClickListener) :
    RecyclerView.Adapter<RecentCallAdapter.RecentCallViewHolder>() {
    var items: List<CallLogRecord> = listOf()

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecentCallViewHolder, position: Int) {
        val callLogRecord = items[position]
        // The click reports the E.164 number, while the row text shows phoneNumber.
        holder.bindListener(callLogRecord.e164PhoneNumber, listener)
        holder.bindDisplayInfo(callLogRecord)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentCallViewHolder {
        return RecentCallViewHolder(
            h0.inflateCallerView(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    interface NumberClickListener {
        fun onNumberSelected(number: String)
    }

    inner class RecentCallViewHolder(val binding: h0) :
        RecyclerView.ViewHolder(binding.b as LinearLayout) {
        fun bindDisplayInfo(callLogInfo: CallLogRecord) {
            (dotBinding.identityBinding as ContactItemBinding).key.text = callLogInfo.phoneNumber
            (dotBinding.identityBinding as ContactItemBinding).target.text = callLogInfo.name
            // severity is a color resource id, resolved against the row's context.
            (dotBinding.dotView as ImageView).setColorFilter(
                ContextCompat.getColor((binding.b as LinearLayout).context, callLogInfo.severity)
            )

            (configBinding.currentFetchTask as ImageView).setImageResource(callLogInfo.icon)
            (configBinding.previousFetchTask as TextView).text = callLogInfo.timeString
        }
        fun bindListener(item: String, listener: NumberClickListener) {
            // Each bind replaces the previous click listener, so a recycled row reports the number
            // of the record it now shows.
            itemView.setOnClickListener {
                listener.onNumberSelected(item)
            }
        }
        private val dotBinding: DotIdentityBinding
        private val configBinding: ConfigFetchContinuation

        /**
         * The holder is built in onCreateViewHolder before any bind call, so both bindings are set
         * before they are used; both look up their views under the same root.
         */
        init {
            dotBinding = DotIdentityBinding.bind(binding.b as LinearLayout)
            configBinding = ConfigFetchContinuation.bind(binding.b as LinearLayout)
        }
    }
}

// The row's root view, held untyped by the merged binding.
private val h0.b: Any? get() = wrapped
