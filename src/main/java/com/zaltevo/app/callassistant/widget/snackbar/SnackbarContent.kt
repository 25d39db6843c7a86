/*
 * Inflates a horizontal row from a layout resource and offers setters that fill text views held in
 * binding. The init block requires the action, subtitle and title views by ID and throws
 * NullPointerException naming the missing ID if any is absent, then packs them into binding. Each
 * setter takes a Selection, using a string resource for IndexSelection or literal text for
 * TextSelection, and resolves a color resource against the view's context.
 */
package com.zaltevo.app.callassistant.widget.snackbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.constraintlayout.core.c
import androidx.core.content.ContextCompat
import com.zaltevo.app.cccf.widget.Selection
import androidx.viewbinding.ViewBindings
import com.eldevex.android.R

class SnackbarContent @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    val binding: c

    init {
        // Inflating with this as root attaches the layout's children directly to this
        // LinearLayout, which is why the lookups below search this.
        LayoutInflater.from(context).inflate(R.layout.view_snackbar_content, this)
        // A missing view fails construction at once, with its resource name in the message,
        // instead of failing later inside a setter.
        val actionView = ViewBindings.findChildViewById<View>(this, R.id.action) as TextView?
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.action))
        val subtitleView = ViewBindings.findChildViewById<View>(this, R.id.subtitle) as TextView?
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.subtitle))
        val titleView = ViewBindings.findChildViewById<View>(this, R.id.title) as TextView?
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.title))
        binding = c(
                this,
                actionView,
                subtitleView,
                titleView
        )

        // FrameLayout params because the content is added into a SnackbarLayout, which is a
        // FrameLayout; it spans the full width and its height wraps the content.
        layoutParams = FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT)
        // Pixel sizes from dimension resources; left and right share one value, and top and bottom
        // share the other.
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.snackbar_padding_horizontal)
        val verticalPadding = resources.getDimensionPixelSize(R.dimen.snackbar_padding_vertical)

        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)

        orientation = HORIZONTAL
    }

    /**
     * Sets text and color and makes the view visible; each call replaces the click listener, which
     * simply invokes onClick.
     */
    fun setAction(action: Selection,
                  @ColorRes colorRes: Int = R.color.colorTextPrimary,
                  onClick: () -> Unit) {
        val actionView = binding.g as TextView
        when(action) {
            is Selection.IndexSelection -> actionView.setText(action.index)
            is Selection.TextSelection -> actionView.text = action.text
        }
        actionView.setTextColor(ContextCompat.getColor(actionView.context, colorRes))
        actionView.visibility = View.VISIBLE
        actionView.setOnClickListener { onClick.invoke() }
    }

    /**
     * Expects a color resource ID, not a resolved color int, since setBackgroundResource loads it
     * as a resource.
     */
    fun setBgColor(@ColorRes color: Int) {
        setBackgroundResource(color)
    }

    /**
     * Like setAction without a click handler; calling it is what makes the view visible.
     */
    fun setSubtitle(subtitle: Selection,
                    @ColorRes colorRes: Int = R.color.colorTextPrimary) {
        val subtitleView = binding.h_2 as TextView
        when(subtitle) {
            is Selection.IndexSelection -> subtitleView.setText(subtitle.index)
            is Selection.TextSelection -> subtitleView.text = subtitle.text
        }
        subtitleView.setTextColor(ContextCompat.getColor(subtitleView.context, colorRes))
        subtitleView.visibility = View.VISIBLE
    }

    /**
     * Unlike the other setters it leaves visibility unchanged, so the title shows according to the
     * inflated layout.
     */
    fun setTitle(title: Selection,
                 @ColorRes colorRes: Int = R.color.colorTextPrimary) {
        val titleView = binding.i as TextView
        when(title) {
            is Selection.IndexSelection -> titleView.setText(title.index)
            is Selection.TextSelection -> titleView.text = title.text
        }
        titleView.setTextColor(ContextCompat.getColor(titleView.context, colorRes))
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
