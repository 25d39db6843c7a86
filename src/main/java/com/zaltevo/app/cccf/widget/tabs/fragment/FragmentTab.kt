package com.zaltevo.app.cccf.widget.tabs.fragment

import com.zaltevo.app.cccf.widget.tabs.TabPage

/**
 * A tab for [FragmentTabsAdapter]
 */
open class FragmentTab : TabPage {

  /**
   * Selecting this tab does nothing; subclasses of this open class may override it.
   */
  override fun onSelected() = Unit

}
