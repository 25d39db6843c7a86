/*
 * Opens a URL with an ACTION_VIEW intent when the span is tapped, and logs a warning if no
 * activity can handle it or an error if the context is null. It also draws the link bold without
 * an underline.
 */
package com.zaltevo.app.cccf.main_flow.settings.license

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.provider.Browser
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.zaltevo.logr.Logger

// Clickable span that opens its link in an external browser.
class LicenseLinkSpan(private val context: Context?, private val url: String) : ClickableSpan() {
    private val headers = ""

    override fun onClick(view: View) {
        context?.let {
            try {
                Intent(Intent.ACTION_VIEW).apply {
                    // FLAG_ACTIVITY_NEW_TASK allows starting the activity from a context that is
                    // not an Activity.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    data = Uri.parse(url)

                    if (headers.isNotBlank()) {
                        putExtra(Browser.EXTRA_HEADERS, headers)
                    }
                }.also { intent -> it.startActivity(intent) }
            } catch (e: ActivityNotFoundException) {
                // logged when no activity can handle the intent
                Logger.warn(e, "Could not find Activity to handle a webpage. Device is probably lacking a browser.")
            }
        } ?: Logger.error("Can't open external webpage on a null context reference.")
    }

    /**
     * Replaces the default link styling, which would otherwise underline the text.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
        ds.typeface = Typeface.DEFAULT_BOLD
    }
}
