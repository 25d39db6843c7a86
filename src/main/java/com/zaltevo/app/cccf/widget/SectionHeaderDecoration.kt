/*
 * Reserves and draws section headers in a RecyclerView. getItemOffsets asks the HeaderProvider for
 * each item's title and, where there is one, leaves a gap above that item. onDraw then draws the
 * title into that gap for each visible child. Both methods must get the same answer for a
 * position, or text lands on items or blank gaps appear. The styled TextView is only a source of
 * text size, color and typeface.
 */
package com.zaltevo.app.cccf.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale

/**
 * Draws an uppercase section header above each item the [HeaderProvider] returns a title for.
 */
class SectionHeaderDecoration(
    context: Context,
    private val headerProvider: HeaderProvider
) : RecyclerView.ItemDecoration() {
    /**
     * This view is never added to a layout; only its text size, color and typeface are read, in
     * init and onDraw.
     */
    private val headerView: TextView = TextView(context).apply {
        setTextAppearance(com.eldevex.android.R.style.TextAppearance_CallAssistant_Smallest_Secondary)
    }
    private val headerHeight: Float
    private val headerMarginBottom: Int

    init {
        val headerMarginTop = context.resources.getDimensionPixelSize(com.eldevex.android.R.dimen.section_header_margin_top)
        headerMarginBottom = context.resources.getDimensionPixelSize(com.eldevex.android.R.dimen.section_header_margin_bottom)
        // The reserved height is the text size plus both margins; for example, 12 px text with an
        // 8 px top and a 4 px bottom margin gives 24 px.
        headerHeight = headerView.textSize + (headerMarginTop + headerMarginBottom)
    }

    fun interface HeaderProvider {
        fun headerFor(position: Int): String?
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition

        // Clears any earlier offsets so that items without a header get none.
        outRect[0, 0, 0] = 0

        // A view with no adapter position yields RecyclerView.NO_POSITION (-1), which is passed to
        // the provider as it is.
        val adapterPosition = parent.getChildAdapterPosition(view)

        if (headerProvider.headerFor(adapterPosition) != null) {
            // The float height is truncated to whole pixels; for example, 24.6 becomes 24.
            outRect.top = headerHeight.toInt()
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        canvas.save()

        val textStart = parent.paddingLeft.toFloat()
        // A new Paint is built on every draw pass from the header view's styling.
        val paint = Paint().apply {
            color = headerView.currentTextColor
            textSize = headerView.textSize
            typeface = headerView.typeface
        }

        for (i in 0 until parent.childCount) {
            val anchorView = parent.getChildAt(i) ?: throw IndexOutOfBoundsException()
            val anchorViewAdapterPosition = parent.getChildAdapterPosition(anchorView)
            val title = headerProvider.headerFor(anchorViewAdapterPosition)

            if (title != null) {
                // The text baseline sits headerMarginBottom above the item's top edge, inside the
                // gap from getItemOffsets; for example, an item top at 300 with a 4 px margin puts
                // the baseline at 296.
                val headerViewBottom = anchorView.top - headerMarginBottom.toFloat()
                canvas.drawText(title.uppercase(Locale.getDefault()), textStart, headerViewBottom, paint)
            }
        }
        canvas.restore()
    }
}
