/*
 * Pages the views of a fixed ViewTab list, using each view itself as the page key that
 * instantiateItem returns, destroyItem removes and isViewFromObject compares.
 */
package com.zaltevo.app.cccf.widget.tabs.view

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.zaltevo.logr.Logger

internal class ViewTabsAdapter(
  private val items: List<ViewTab>
) : PagerAdapter() {

  /**
   * Horizontal padding in pixels, applied on every instantiateItem, which also resets top and
   * bottom padding to 0; pages already created keep the old value.
   */
  var padding: Int = 0

  override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
    when(obj) {
      is View -> container.removeView(obj)
      else -> Logger.log("Object (${obj::class.java.simpleName}) at position#$position requested remove")
    }
  }

  override fun getCount() = items.size

  override fun getPageTitle(position: Int): CharSequence = items[position].title

  override fun instantiateItem(container: ViewGroup, position: Int): Any {
    val tab = items[position].apply {
      this.view.setPadding(padding, 0, padding, 0)
    }
    container.addView(tab.view)
    return tab.view
  }

  override fun isViewFromObject(view: View, obj: Any) = view == obj
}
