package com.zaltevo.app.cccf.widget.tabs

/**
 * Just a common interface for tab pages
 */
interface TabPage {

    /**
     * Called when the tab page has been selected
     */
    fun onSelected()
}
