/*
 * Tab page that pairs a title string with a ready-made view for ViewTabsAdapter.
 */
package com.zaltevo.app.cccf.widget.tabs.view

import android.view.View
import com.zaltevo.app.cccf.widget.tabs.TabPage

/**
 * A tab for [ViewTabsAdapter]
 */
class ViewTab(
  val title: String,
  val view: View
) : TabPage {

  override fun onSelected() = Unit

}
