/*
 * Pages a fixed list of FragmentTab instances, returning the list's own fragment at each position
 * and no page titles.
 */
package com.zaltevo.app.cccf.widget.tabs.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * With this behavior only the current page is resumed, while other loaded pages stay at STARTED.
 */
internal class FragmentTabsAdapter(
  manager: FragmentManager,
  private val items: List<FragmentTab>
) : FragmentStatePagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

  override fun getCount() = items.size

  override fun getItem(position: Int): Fragment = items[position]

  // Tabs have no title
  override fun getPageTitle(position: Int): CharSequence? {
    val item = items[position]
    return null
  }
}
