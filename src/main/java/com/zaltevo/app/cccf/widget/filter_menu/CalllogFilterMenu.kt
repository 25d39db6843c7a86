/*
 * A RelativeLayout that inflates a filter button and a popup card holding two checkable rows, then
 * connects them. Checking the button scales the card in after the button's own transition delay
 * and reports onOpened; unchecking it scales the card out and reports onClosed. Choosing a filter
 * updates the checkmarks and unchecks the button after a short delay, which closes the card by
 * that same path. The card only animates after setFilterMenuListener has installed the check-state
 * listener.
 */
package com.zaltevo.app.cccf.widget.filter_menu

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import com.zaltevo.app.cccf.widget.WaggleCheckBox
import com.zaltevo.app.cccf.widget.animation.ScaleAnimations
import com.zaltevo.app.cccf.widget.intercept.InterceptTarget
import com.zaltevo.app.cccf.widget.popup.PopupButton
import com.zaltevo.app.databinding.PhoneMetadataHolder
import com.zaltevo.cccf_models.domain.model.calllog.CallLogFilter
import androidx.viewbinding.ViewBindings
import com.eldevex.android.R

class CalllogFilterMenu @JvmOverloads constructor(context : Context, attrs: AttributeSet? = null, defStyleRes: Int = 0) : RelativeLayout(context, attrs, defStyleRes) {

    /**
     * Milliseconds that setCallLogFilter waits before unchecking the filter button, which closes
     * the card.
     */
    private val dismissDelay = 150L

    /**
     * Time in milliseconds for the card to scale in; hideDuration below is the shorter scale-out
     * time.
     */
    private val showDuration = 100L

    private val hideDuration = 75L


    private val filterButton: PopupButton

    /**
     * The code below casts the holder's fields back to CardView, LinearLayout or WaggleCheckBox,
     * so each view must be passed to the constructor in the position its cast expects, or a
     * ClassCastException is thrown at runtime.
     */
    val binding: PhoneMetadataHolder
    private val dismissListener: InterceptTarget

    init {
        LayoutInflater.from(context)
                .inflate(R.layout.view_calllog_filter_menu, this)

        // Look up the inflated views, failing with the name of the first missing id
        val button = ViewBindings.findChildViewById<PopupButton>(this, R.id.filter_button)
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.filter_button))
        val menuCard = ViewBindings.findChildViewById<View>(this, R.id.filter_menu_card)
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.filter_menu_card))
        val allCalls = ViewBindings.findChildViewById<LinearLayout>(menuCard, R.id.all_calls)
                ?: throw NullPointerException("Missing required view with ID: " + menuCard.resources.getResourceName(R.id.all_calls))
        val allCallsCheck = ViewBindings.findChildViewById<WaggleCheckBox>(menuCard, R.id.all_calls_chk)
                ?: throw NullPointerException("Missing required view with ID: " + menuCard.resources.getResourceName(R.id.all_calls_chk))
        val block = ViewBindings.findChildViewById<LinearLayout>(menuCard, R.id.block)
                ?: throw NullPointerException("Missing required view with ID: " + menuCard.resources.getResourceName(R.id.block))
        val blockCheck = ViewBindings.findChildViewById<WaggleCheckBox>(menuCard, R.id.block_chk)
                ?: throw NullPointerException("Missing required view with ID: " + menuCard.resources.getResourceName(R.id.block_chk))
        val menuRoot = menuCard as CardView

        filterButton = button
        binding = PhoneMetadataHolder(menuRoot, allCalls, allCallsCheck, block, blockCheck, menuRoot)

        (binding.shortNumberCache as WaggleCheckBox).isClickable = false
        (binding.regionMetadataCache as WaggleCheckBox).isClickable = false

        val ignores = arrayOf<View>(
                filterButton,
                binding.phoneMetadataPath as CardView
        )

        // Built with the button and the card as its first argument. onHit unchecks the button, and
        // the check-state listener then scales the card out and reports onClosed.
        dismissListener = object : InterceptTarget(ignores, true) {
            override fun onHit() {
                filterButton.setChecked(false)
            }
        }
    }
    /**
     * Returns the listener that unchecks the filter button to dismiss the menu.
     */
    fun getOnClickDismissListener() : InterceptTarget {

        return dismissListener
    }

    /**
     * Updates checkmarks to reflect the current call log filter.
     */
    fun setCallLogFilter(filter: CallLogFilter) {
        val binding = binding

        // ALL checks only regionMetadataCache, BLOCKED checks only shortNumberCache, and VOICEMAIL
        // clears both; any other value leaves them unchanged. In every case the button is still
        // unchecked afterwards.
        when (filter) {
            CallLogFilter.ALL -> {
                (binding.shortNumberCache as WaggleCheckBox).isChecked = false
                (binding.regionMetadataCache as WaggleCheckBox).isChecked = true
            }
            CallLogFilter.BLOCKED -> {
                (binding.shortNumberCache as WaggleCheckBox).isChecked = true
                (binding.regionMetadataCache as WaggleCheckBox).isChecked = false
            }
            CallLogFilter.VOICEMAIL -> {
                (binding.shortNumberCache as WaggleCheckBox).isChecked = false
                (binding.regionMetadataCache as WaggleCheckBox).isChecked = false
            }
            else -> {
            }
        }

        // Handler() binds to the calling thread's Looper, so this method must run on a thread that
        // has one. Each call posts its own delayed uncheck.
        Handler().postDelayed({ filterButton.setChecked(false) }, dismissDelay)
    }


    /**
     * Sets a listener for menu expansion states and filter selection.
     */
    fun setFilterMenuListener(listener: FilterMenuListener, hasFiltersBeenViewed: Boolean) {
        val binding = binding

        (binding.shortNumberMetadataPath as LinearLayout).setOnClickListener { listener.onAllCallsSelected() }
        (binding.metadataLoader as LinearLayout).setOnClickListener { listener.onBlockedSelected() }

        filterButton.setOnCheckStateChangedListener(object : PopupButton.CheckStateListener {
            override fun onCheckChanged(isChecked: Boolean) {
                // Opening waits STATE_TRANSITION_DURATION before the 100 ms scale-in. Closing
                // starts at once over 75 ms, and mode GONE removes the card from layout when it
                // finishes.
                if (isChecked) {
                    ScaleAnimations
                            .animate(binding.phoneMetadataPath as CardView, View.VISIBLE, showDuration, filterButton.STATE_TRANSITION_DURATION.toLong())
                            .start()

                    // This fires as soon as the animation is started, so it runs before the
                    // delayed card becomes visible.
                    listener.onOpened()
                }
                else {
                    ScaleAnimations
                            .animate(binding.phoneMetadataPath as CardView, View.GONE, hideDuration, 0)
                            .start()

                    listener.onClosed()
                }
            }
        })


    }

    /**
     * Callbacks for filter menu selections and state changes.
     */
    interface FilterMenuListener {
        /**
         * The row clicks call the two selection callbacks, and the button's check changes call
         * onOpened and onClosed.
         */
        fun onAllCallsSelected()
        fun onClosed()
        fun onBlockedSelected()
        fun onOpened()

    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
