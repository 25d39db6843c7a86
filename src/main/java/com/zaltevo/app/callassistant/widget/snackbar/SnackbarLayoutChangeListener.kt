/*
 * Runs the snackbar's entry animation once its view is first laid out, for views added to the
 * parent before they had a layout.
 */
package com.zaltevo.app.callassistant.widget.snackbar

import android.view.View

class SnackbarLayoutChangeListener(private val snackbar: CallAssistantSnackbar) :
        SnackbarLayout.LayoutChangeListener {
    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int) {
        snackbar.animateIn()
        // Clearing the listener keeps later layout passes from animating the view in again.
        snackbar.view.setOnLayoutChangeListener(null)
    }
}
