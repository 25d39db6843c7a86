/*
 * Shows a three-step quick report card: a yes/no question about whether the call was a robocall,
 * then a group of category chips, then a thank-you confirmation naming the reported category. Taps
 * go through onClick to the OnQuickReportActionListener and to analytics, and showChips fades from
 * the first step to the second. The chips live in ChipCache and move between instances: init
 * builds them if the cache is empty and pulls them into this group. onDetachedFromWindow empties
 * the cache only when this instance holds the chips, and onAttachedToWindow rebuilds them when the
 * cache is empty. PsCpSdk must be initialized before any instance is constructed.
 */
package com.zaltevo.app.cccf.widget

import android.animation.Animator
import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cpsdk_ps.PsCpSdk
import com.zaltevo.cpsdk_ps.analytics.AnalyticsSink
import com.zaltevo.cpsdk_ps.analytics.FocoreAnalytics
import com.zaltevo.logr.Logger2
import com.google.android.material.chip.ChipGroup
import com.eldevex.android.R

class QuickReport @JvmOverloads constructor(c: Context, attrs: AttributeSet? = null)
    : FrameLayout(c, attrs), View.OnClickListener {

    /**
     * Callbacks reach a listener only after setOnQuickReportActionListener; until then, taps still
     * change steps and send analytics.
     */
    interface OnQuickReportActionListener {
        /**
         * Triggered when a user selects if RoboCall is correct
         * @param isRoboCall true if answer "Yes"; false if answer "No"
         */
        fun onRoboCallAnswered(isRoboCall: Boolean)

        /**
         * Triggered when a user clicks a link to open the file detailed report screen
         */
        fun onDetailsRequested()

        /**
         * Triggered when a user submits positive report
         * @param category selected PS Category
         * @param onComplete action to run afterwards
         */
        fun onCategorySelected(category: Category, onComplete: () -> Unit)
    }

    /**
     * These chips are shared by every QuickReport in the process. They are built with the context
     * of the instance holding them and released when it leaves the window; until then their
     * checked state carries over between instances.
     */
    object ChipCache {
        /**
         * A process-wide list in which each chip is a child of at most one chip group at a time.
         */
        val chips = mutableListOf<QuickReportChip>()
    }

    private val robocallContainer: ConstraintLayout
    internal val chipsContainer: LinearLayout
    internal val thanksContainer: LinearLayout
    private val reportedCategory: TextView
    private val chipGroup: ChipGroup
    internal val analytics: AnalyticsSink
    private var listener: OnQuickReportActionListener? = null

    init {
        // Throws IllegalStateException during construction when PsCpSdk has no DI component.
        check(PsCpSdk.diComponent != null) {
            "CPSDK-PS not initialized, call initialize function " +
                    "with required parameters"
        }
        PsCpSdk.diComponent!!
        analytics = FocoreAnalytics()
        val view = LayoutInflater.from(context).inflate(R.layout.caller_details_report,
                this, true)

        robocallContainer = view.findViewById<ConstraintLayout>(R.id.caller_details_report_robocall_container)!!
        chipsContainer = view.findViewById<LinearLayout>(R.id.caller_details_report_chips_container)!!
        thanksContainer = view.findViewById<LinearLayout>(R.id.caller_details_report_thanks_container)!!

        // Every new instance starts on the robocall question, with the other two steps hidden.
        robocallContainer.visibility = View.VISIBLE
        chipsContainer.visibility = View.GONE
        thanksContainer.visibility = View.GONE

        view.findViewById<TextView>(R.id.report_flow_yes)!!.setOnClickListener(this)
        view.findViewById<TextView>(R.id.report_flow_no)!!.setOnClickListener(this)
        view.findViewById<TextView>(R.id.report_flow_yes_no_file_detailed_report)!!.setOnClickListener(this)
        view.findViewById<TextView>(R.id.report_flow_chips_file_detailed_report)!!.setOnClickListener(this)
        view.findViewById<TextView>(R.id.report_flow_thank_you_file_detailed_report)!!.setOnClickListener(this)
        reportedCategory = view.findViewById<TextView>(R.id.report_flow_reported_category)!!
        chipGroup = view.findViewById<ChipGroup>(R.id.caller_details_report_chips_group)!!

        // Chips cache init
        if (ChipCache.chips.isEmpty()) {
            Category.offenderCategories.forEach { category ->
                val chip = QuickReportChip(context)
                chip.setCategory(category)
                chip.isCheckable = true
                ChipCache.chips.add(chip)
            }
        }
        // A view can have only one parent, so chips are detached from whichever QuickReport held
        // them before being added here, leaving that earlier instance with an empty chip group.
        ChipCache.chips.forEach {
            (it.parent as? ViewGroup)?.removeView(it)
        }
        ChipCache.chips.forEach {
            chipGroup.addView(it)
        }

        // The chip group's listener (WidgetAdapter's role, which had no method): a checked chip
        // reports its category, and CategorySelectAction runs once the listener is done.
        chipGroup.setOnCheckedChangeListener { _, checkedId ->
            ChipCache.chips.firstOrNull { it.id == checkedId }?.chipCategory?.let { category ->
                listener?.onCategorySelected(category, CategorySelectAction(this, category))
            }
        }
        // Default size: the full parent width, and only as tall as the step being shown.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Example: A is built, then B takes the chips. A detaching leaves the cache alone because
        // the chips' parent is B's group; B detaching clears it; A reattaching then builds a fresh
        // set into its own group.
        if (ChipCache.chips.isEmpty()) {
            Category.offenderCategories.forEach { category ->
                val chip = QuickReportChip(context)
                chip.setCategory(category)
                chip.isCheckable = true
                ChipCache.chips.add(chip)
                chipGroup.addView(chip)
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Compared by identity with this instance's group, so only the current holder of the chips
        // clears the shared list.
        if (ChipCache.chips.any { it.parent === chipGroup }) {
            chipGroup.removeAllViews()
            ChipCache.chips.clear()
        }
        super.onDetachedFromWindow()
    }

    internal fun setCategoryText(category: Category) {
        reportedCategory.setText(category.nameRes)

        // Severity 0 is high, 1 is medium and 2 is low; any other value uses the unknown colour.
        val severityColorCode = when (category.severity) {
            0 -> R.color.colorSeverityHigh
            1 -> R.color.colorSeverityMedium
            2 -> R.color.colorSeverityLow
            else -> R.color.colorSeverityUnknown
        }
        // mutate gives this drawable its own state, so the tint does not change other uses of the
        // same circle resource.
        val dot = ContextCompat.getDrawable(context, R.drawable.ic_circle_small)?.mutate()
        dot?.apply {
            setTint(ContextCompat.getColor(context, severityColorCode))
            setTintMode(PorterDuff.Mode.SRC_ATOP)
        }
        reportedCategory.setCompoundDrawablesRelativeWithIntrinsicBounds(dot, null, null, null)
    }

    /**
     * Show chips with categories after initial yes-no question
     */
    fun showChips() {
        // The chips step is made visible at zero alpha first, so it can fade in while the question
        // fades out.
        chipsContainer.alpha = 0f
        chipsContainer.visibility = View.VISIBLE

        robocallContainer.isEnabled = false
        robocallContainer.animate()
                .alpha(0f)
                .setDuration(200)
                .setListener(object : Animator.AnimatorListener {
                    // The question is set to GONE only after its 200 ms fade ends, so it stops
                    // taking layout space once invisible.
                    override fun onAnimationEnd(animation: Animator) {
                        robocallContainer.visibility = View.GONE
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationStart(animation: Animator) {
                    }

                })
                .start()

        // Starts 100 ms in, so the two 200 ms fades overlap between 100 and 200 ms. Clearing the
        // listener matters because a ViewPropertyAnimator keeps its listener across animations of
        // the same view.
        chipsContainer.animate()
                .alpha(1f)
                .setStartDelay(100)
                .setDuration(200)
                .setListener(null)
                .start()
    }

    /**
     * Set listener for user actions
     */
    fun setOnQuickReportActionListener(listener: OnQuickReportActionListener) {
        this.listener = listener
    }

    /**
     * Set existing [category] and show corresponding string in the report confirmation
     */
    fun setPreviouslySubmittedCategory(category: Category) {
        // Jumps straight to the confirmation step without animation.
        robocallContainer.visibility = View.GONE
        chipsContainer.visibility = View.GONE
        thanksContainer.visibility = View.VISIBLE
        thanksContainer.alpha = 1f
        setCategoryText(category)

        with (thanksContainer) {
            // The divider is hidden only in this previously-submitted state.
            findViewById<View>(R.id.report_flow_divider)!!.visibility = View.GONE
            // Modify description to use different verb
            findViewById<TextView>(R.id.report_flow_reported_as)!!.apply {
                setText(R.string.call_details_report_reported_with_details_as)
            }
        }
    }

    override fun onClick(view: View?) {
        // All three detail links, one per step, share one callback. Yes and no each report the
        // answer, track their own analytics event and then move to the chips; with no listener
        // set, the analytics and the step change still happen.
        when (view?.id) {
            R.id.report_flow_yes_no_file_detailed_report,
            R.id.report_flow_chips_file_detailed_report,
            R.id.report_flow_thank_you_file_detailed_report -> {
                listener?.onDetailsRequested()
            }

            R.id.report_flow_yes -> {
                listener?.onRoboCallAnswered(true)
                analytics.track("quick_report_robo_call")
                Logger2.instance.info("FireAnalytics QuickReport was RoboCall")
                showChips()
            }

            R.id.report_flow_no -> {
                listener?.onRoboCallAnswered(false)
                analytics.track("quick_report_not_robo_call")
                Logger2.instance.info("FireAnalytics QuickReport was not RoboCall")
                showChips()
            }
        }
    }
}
