/*
 * Base fragment for pages shown by FragmentTabsAdapter, and by default it does nothing when
 * selected.
 */
package com.zaltevo.app.cccf.widget.tabs.fragment

import androidx.fragment.app.Fragment
import com.zaltevo.app.cccf.widget.tabs.TabPage

/**
 * A tab for [FragmentTabsAdapter]
 */
open class FragmentTab : Fragment(), TabPage {

  override fun onSelected() = Unit

}
