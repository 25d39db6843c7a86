/*
 * Combines a row of text tabs, a sliding indicator and a ViewPager in one vertical layout.
 * TextView children, whether declared in XML or created by setupViewPager, are moved into
 * tabHolder and each gets a touch listener that moves the pager. A page selection, by touch or by
 * swipe through TabPageChangeListener, calls selectTab, which restyles the tabs and animates the
 * indicator through the listener classes. Those listeners share and mutate indicatorParams on
 * every frame.
 */
package com.zaltevo.app.cccf.widget.tabs

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.eldevex.android.R.styleable
import com.zaltevo.app.cccf.widget.tabs.fragment.FragmentTab
import com.zaltevo.app.cccf.widget.tabs.fragment.FragmentTabsAdapter
import com.zaltevo.app.cccf.widget.tabs.view.ViewTab
import com.zaltevo.app.cccf.widget.tabs.view.ViewTabsAdapter
import com.zaltevo.app.cccf.widget.util.ViewUtils
import com.zaltevo.logr.Logger2
import com.eldevex.android.R

class BogusTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    val tabBlock: RelativeLayout
    val tabHolder: LinearLayout
    val tabIndicator: View
    /**
     * Mutated in place by IndicatorWidthListener and IndicatorMarginListener. The cast requires
     * the indicator to sit inside a LinearLayout.
     */
    val indicatorParams: LayoutParams
    val viewPager: ViewPager

    /**
     * Read from the same attribute that pads the tab block, and handed to ViewTabsAdapter as its
     * padding. It stays 0 when that attribute is absent.
     */
    private var tabBlockSize = 0

    /**
     * Pages from the latest setupViewPager call. setPosition uses their count to wrap positions.
     */
    var tabs: List<TabPage>? = null

    /**
     * The listener registered by the latest setup, kept so that the next setup can unregister it
     * before adding its own.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    init {
        val inflater = LayoutInflater.from(context)
        // Attaching to this view makes thisView this view itself. The lookups marked with !! throw
        // if their ID is missing.
        val thisView = inflater.inflate(R.layout.bogus_tab, this, true)

        tabBlock = thisView.findViewById<RelativeLayout>(R.id.tab_block)!!
        tabHolder = thisView.findViewById<LinearLayout>(R.id.tab_holder)!!
        tabIndicator = thisView.findViewById<View>(R.id.tab_indicator)!!
        indicatorParams = tabIndicator.layoutParams as LayoutParams
        thisView.findViewById<FrameLayout>(R.id.decorator_holder)
        viewPager = thisView.findViewById<ViewPager>(R.id.tab_viewpager)!!

        orientation = VERTICAL

        // Select the first tab once, right before the first draw
        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // By this point the tabs have been laid out, so selectTab sees real widths and
                // left edges for the indicator to animate toward. Returning true lets this frame
                // draw.
                selectTab(DEFAULT_POSITION)
                viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }
        })

        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, styleable.BogusTabView)
            if (typedArray.indexCount > 0) {
                for (i in 0 until typedArray.indexCount) {
                    val index = typedArray.getIndex(i)

                    when (index) {
                        // Index 0 of the styleable array pads the tab block and also sets
                        // tabBlockSize in pixels.
                        0 -> {
                            ViewUtils.applyPadding(typedArray, index, tabBlock, 0f, 5)
                            tabBlockSize = typedArray.getDimensionPixelSize(index, 0)
                        }
                        // Index 1 pads the ViewPager.
                        1 -> {
                            ViewUtils.applyPadding(typedArray, index, viewPager, 0f, 1)
                        }
                    }
                }
            }
            typedArray.recycle()
        }
    }

    /**
     * Gives a new tab the unselected look, centred text, a wrap-content size and 8 dp of padding
     * in pixels (16 px at a density of 2.0). It also binds a touch listener to the fixed position
     * the tab was added at.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun styleTab(tab: TextView, position: Int) {
        tab.setTextAppearance(R.style.TextAppearance_CallAssistant_Tab_Unselected)
        tab.textAlignment = TEXT_ALIGNMENT_CENTER
        tab.gravity = Gravity.CENTER
        tab.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val padding =
            Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, context.resources.displayMetrics))

        tab.setPadding(padding, padding, padding, padding)

        tab.setOnTouchListener(TabTouchListener(this, position))
    }

    /**
     * Moves TextView children into tabHolder as tabs and adds any other view to this layout
     * itself. For an append, the tab position is childCount - 1, for example 2 for the third tab.
     */
    override fun addView(child: View) {
        if (child is TextView) {
            tabHolder.addView(child)
            styleTab(child, tabHolder.childCount - 1)
        } else {
            super.addView(child)
        }
    }

    /**
     * Same routing as above, with the given index used as the tab position.
     */
    override fun addView(child: View, index: Int) {
        if (child is TextView) {
            tabHolder.addView(child, index)
            styleTab(child, index)
        } else {
            super.addView(child, index)
        }
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams?) {
        if (child is TextView) {
            tabHolder.addView(child, index, params)
            styleTab(child, index)
        } else {
            super.addView(child, index, params)
        }
    }

    override fun addView(child: View, params: ViewGroup.LayoutParams?) {
        if (child is TextView) {
            tabHolder.addView(child, params)
            styleTab(child, tabHolder.childCount - 1)
        } else {
            super.addView(child, params)
        }
    }

    override fun addView(child: View, width: Int, height: Int) {
        if (child is TextView) {
            tabHolder.addView(child, width, height)
            styleTab(child, tabHolder.childCount - 1)
        } else {
            super.addView(child, width, height)
        }
    }

    /**
     * Widths and left edges come from layout, so they are 0 before the first layout pass. That is
     * why the first call waits for pre-draw.
     */
    fun selectTab(position: Int) {

        // Reset all in the tabs to not selected styling.
        val tabContainer = tabHolder
        val tabContainerCount = tabContainer.childCount
        if (tabContainerCount > 0) {
            for (i in 0 until tabContainerCount) {
                val currentChild = tabContainer.getChildAt(i)
                if (currentChild is TextView) {
                    currentChild.setTextAppearance(R.style.TextAppearance_CallAssistant_Tab_Unselected)
                }
            }
        }

        // Set the tab to selected
        val selected = tabContainer.getChildAt(position)
        // getChildAt gives null for a position with no child, so an out-of-range position only
        // logs a warning.
        if (selected is TextView) {
            ValueAnimator.ofArgb(
                ContextCompat.getColor(context, R.color.colorTextSecondary),
                ContextCompat.getColor(context, R.color.colorTextPrimary)
            ).apply {
                addUpdateListener(TabColorListener(selected))
                duration = 250
                start()
            }

            // IndicatorWidthListener writes each frame's width into indicatorParams and reassigns
            // them so the indicator is laid out again.
            ValueAnimator.ofInt(tabIndicator.width, selected.width).apply {
                addUpdateListener(IndicatorWidthListener(this@BogusTabView))
                duration = 250
                start()
            }

            // Starts from the indicator's current left and ends at the tab's left.
            // IndicatorMarginListener applies each frame as marginStart.
            ValueAnimator.ofInt(tabIndicator.left, selected.left).apply {
                addUpdateListener(IndicatorMarginListener(this@BogusTabView))
                duration = 250
                start()
            }
        } else {
            Logger2.warn("Found $selected at position $position--ignoring move")
        }
    }

    /**
     * Wraps the position by the tab count, so 4 with three tabs becomes 1. With no tabs, or an
     * empty list, it goes to page 0.
     */
    fun setPosition(position: Int) {
        val tabCount = tabs?.size
        val repositionPosition = if (tabCount == null || tabCount == 0) {
            0
        } else {
            position % tabs!!.size
        }
        // When the page changes, the ViewPager reports onPageSelected, which reaches selectTab
        // through the registered TabPageChangeListener.
        viewPager.currentItem = repositionPosition
    }

    /**
     * Rebuilds the pager and the tab row from view pages. Each call replaces the adapter, the page
     * listener and all tab TextViews, and tabs is set only at the end.
     */
    fun setupViewPager(tabs: List<ViewTab>) {
        val tabsAdapter = ViewTabsAdapter(tabs)
        tabsAdapter.padding = tabBlockSize
        val pageListener = TabPageChangeListener(tabs) { position -> selectTab(position) }

        viewPager.adapter = tabsAdapter
        // Removing the previous listener keeps one listener on the pager, so each page change
        // selects the tab once, against the current list.
        pageChangeListener?.let { viewPager.removeOnPageChangeListener(it) }
        viewPager.addOnPageChangeListener(pageListener)
        pageChangeListener = pageListener

        tabHolder.removeAllViews()

        // Text tabs
        tabs.forEach {
            val actualTab = TextView(context)
            actualTab.text = it.title

            // Goes through the addView override, so the TextView lands in tabHolder with its touch
            // listener.
            addView(actualTab)
        }

        this.tabs = tabs
    }

    /**
     * Performs the same rebuild for fragment pages and replaces the page listener the same way.
     */
    fun setupViewPager(fragmentManager: FragmentManager, tabs: List<FragmentTab>) {
        val tabsAdapter = FragmentTabsAdapter(fragmentManager, tabs)
        val pageListener = TabPageChangeListener(tabs) { position -> selectTab(position) }

        viewPager.adapter = tabsAdapter
        // Keeps up to three pages on each side of the current one alive, instead of recreating
        // them during swipes.
        viewPager.offscreenPageLimit = 3
        pageChangeListener?.let { viewPager.removeOnPageChangeListener(it) }
        viewPager.addOnPageChangeListener(pageListener)
        pageChangeListener = pageListener

        tabHolder.removeAllViews()

        // Text tabs
        tabs.forEach {
            val actualTab = TextView(context)
            actualTab.text = null

            addView(actualTab)
        }

        this.tabs = tabs
    }

    companion object {
        /**
         * The tab selected just before the first draw.
         */
        const val DEFAULT_POSITION = 0
    }
}
