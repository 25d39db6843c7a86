package com.zaltevo.app.callassistant.widget.snackbar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * FrameLayout that reports attach, detach and layout to one optional listener each.
 */
class SnackbarLayout @JvmOverloads constructor(context: Context,
                                               attrs: AttributeSet? = null,
                                               styleDefRes: Int = 0) : FrameLayout(context,
                                                                                   attrs,
                                                                                   styleDefRes) {
    private var layoutChangeListener: LayoutChangeListener? = null
    private var attachStateListener: AttachStateListener? = null

    init {
        // Kept when added without explicit params: full width, content height.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                              ViewGroup.LayoutParams.WRAP_CONTENT)
        // Lets children draw into the padding area.
        clipToPadding = false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Notified after super, so the view is already attached.
        attachStateListener?.onViewAttachedToWindow(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attachStateListener?.onViewDetachedFromWindow(this)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Fires on every layout pass, even when changed is false.
        layoutChangeListener?.onLayoutChange(this, left, top, right, bottom)
    }

    fun setOnAttachStateChangeListener(listener: AttachStateListener?) {
        // Only one listener; setting replaces the previous one, and null removes it.
        attachStateListener = listener
    }

    fun setOnLayoutChangeListener(listener: LayoutChangeListener?) {
        layoutChangeListener = listener
    }

    /**
     * Interface definition for a callback to be invoked when the layout is laid out.
     */
    interface LayoutChangeListener {

        /**
         * Called when the layout bounds of a View changes due to layout processing.
         *
         * @param view The View whose bounds have changed.
         * @param l The new value of the view's left property.
         * @param t The new value of the view's top property.
         * @param r The new value of the view's right property.
         * @param b The new value of the view's bottom property.
         */
        fun onLayoutChange(view: View?, l: Int, t: Int, r: Int, b: Int)
    }

    interface AttachStateListener {
        fun onViewAttachedToWindow(view: View?)
        fun onViewDetachedFromWindow(view: View?)
    }
}
