/*
 * Forwards each ViewPager page selection first to a callback, then to that page's onSelected.
 */
package com.zaltevo.app.cccf.widget.tabs

import androidx.viewpager.widget.ViewPager

class TabPageChangeListener(private val tabs: List<TabPage>, private val onPageChange: (Int) -> Unit) :
    ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {
        // Not currently used
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Not currently used
    }

    override fun onPageSelected(position: Int) {
        onPageChange(position)
        // The tabs list needs an entry for every pager position, or this indexing throws.
        tabs[position].onSelected()
    }
}
