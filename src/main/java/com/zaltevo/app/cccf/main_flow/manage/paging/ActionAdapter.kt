/*
 * Pages BlockRecord rows into a RecyclerView. Every row shows the same disposition label and icon
 * given to the adapter, plus the record's name, phone number and a dot tinted by category
 * severity. Taps and long presses go through ActionClickListener and ActionLongClickListener to
 * the shared ActionCallback. ActionDiffCallback decides which rows change when new pages arrive.
 */
package com.zaltevo.app.cccf.main_flow.manage.paging

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.zaltevo.app.cccf.core.usecase.format.CallRecord.BlockRecord
import com.zaltevo.app.databinding.ContactItemBinding
import com.zaltevo.app.databinding.DotIdentityBinding
import com.zaltevo.app.databinding.ItemCallerManageBinding
import com.zaltevo.logr.Logger2
import com.eldevex.android.R

class ActionAdapter(
    @StringRes
    private val labelRes: Int,
    @DrawableRes
    private val iconRes: Int,
    private val callback: ActionCallback,
) : PagingDataAdapter<BlockRecord, ViewHolder>(
        diffCallback = ActionDiffCallback,
    ) {
    /** Simple interface for handling both the short and long clicks of a CR list */
    interface ActionCallback {
        fun onActionLongClick(
            v: View,
            action: BlockRecord,
        )

        fun onActionClick(action: BlockRecord)
    }

    /** Holds the caller's item views; the disposition label and icon are set on creation */
    inner class ActionViewHolder(
        val binding: ItemCallerManageBinding,
        @StringRes labelRes: Int,
        @DrawableRes iconRes: Int,
        val callback: ActionCallback,
    ) : ViewHolder(binding.root) {
        /**
         * Binds to the same root view as binding, giving typed access to the dot and identity
         * views inside the row.
         */
        val itemBinding = DotIdentityBinding.bind(binding.root)

        /**
         * The label and icon are the same for every row, so they are set once per holder and not
         * on each bind.
         */
        init {
            with(binding.disposition) {
                label.setText(labelRes)
                icon.setImageResource(iconRes)
            }
        }
    }

    /* A null item is logged and left unbound */
    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
    ) {
        // The cast holds because onCreateViewHolder only creates ActionViewHolder.
        holder as ActionViewHolder

        // PagingDataAdapter returns null for a placeholder position whose page has not loaded yet.
        val action = getItem(position)

        when (action) {
            null -> {
                Logger2.log("Got a null CallerAction at position [$position]")
                return
            }

            else -> Unit
        }

        with(holder) {
            with(binding.root) {
                // New listeners are made on each bind so a recycled row reports the record it now
                // shows, not an earlier one.
                setOnClickListener(ActionClickListener(holder, action))
                setOnLongClickListener(ActionLongClickListener(holder, action))
            }

            with(itemBinding) {
                // The cast assumes the identity layout in this row is a contact item; any other
                // binding type throws here.
                with(identityBinding as ContactItemBinding) {
                    target.text = action.name
                    key.text = action.phoneNumber
                }

                (dotView as ImageView).setColorFilter(
                    ContextCompat.getColor(
                        binding.root.context,
                        when (action.category.severity) {
                            // Severity 0 maps to high, 1 to medium and 2 to low, so a record with
                            // severity 1 gets colorSeverityMedium. Any other value falls back to
                            // the unknown color.
                            0 -> R.color.colorSeverityHigh
                            1 -> R.color.colorSeverityMedium
                            2 -> R.color.colorSeverityLow
                            else -> R.color.colorSeverityUnknown
                        },
                    ),
                )
            }
        }
    }

    /**
     * attachToRoot is false because the RecyclerView adds the row view itself.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ViewHolder =
        ActionViewHolder(
            ItemCallerManageBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            ),
            labelRes,
            iconRes,
            callback,
        )
}
