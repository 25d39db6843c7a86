/*
 * Builds the click handler for a quick report category chip: it tracks the category through
 * analytics and the log, and sets the category text. It then crossfades from the chips to the
 * thanks message. The chips fade out from 400 to 600 ms and ReportHideListener removes them at the
 * end, while the thanks view fades in from 600 to 800 ms.
 */
package com.zaltevo.app.cccf.widget

import android.view.View
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.logr.Logger2

fun CategorySelectAction(quickReport: QuickReport, category: Category): () -> Unit = {
    quickReport.analytics
        .track(
            "quick_report_category_selected_$category"
        )
    Logger2.debug("FireAnalytics QuickReport category selected $category")
    quickReport.setCategoryText(category)

    with(quickReport.thanksContainer) {
        // The thanks view is made visible at zero alpha so its later fade-in starts from fully
        // transparent.
        alpha = 0f
        visibility = View.VISIBLE
    }

    with((quickReport.chipsContainer)) {
        isEnabled = false
        animate()
            .alpha(0f)
            .setStartDelay(400L)
            .setDuration(200L)
            .setListener(ReportHideListener(quickReport))
            .start()
    }

    quickReport.thanksContainer.animate()
        .alpha(1f)
        .setStartDelay(600L)
        .setDuration(200L)
        .setListener(null)
        .start()
}
