/*
 * Routes a view click to one of three actions picked by type: 0 sends a ReportingTwoFragment back
 * to reporting one, 1 opens the settings link in an external activity from a SettingsFragment, and
 * any other value runs target as a no-argument function. Target must have the type that matches
 * type, or the cast throws ClassCastException when the click happens. The clicked view itself is
 * never read.
 */
package com.zaltevo.app.cccf.main_flow.reporting

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import com.zaltevo.app.cccf.main_flow.settings.offender.SettingsFragment
import com.zaltevo.logr.Logger2
import com.eldevex.android.R

// Shared listener; type selects the screen, any value above 1 runs a plain callback.
internal class ClickListener constructor(
    val target: Any,
    val type: Int
) : View.OnClickListener {
    override fun onClick(compoundButton: View) {
        when (type) {
            0 ->
                with(target as ReportingTwoFragment) {
                    popToReportingOne()
                }
            1 ->
                with(target as SettingsFragment) {
                    // The link text comes from a string resource, read through the fragment's
                    // getString.
                    val url = getString(R.string.settings_about_dont_sell_link)
                    // Context is null while the fragment is detached; apply then yields null and
                    // the elvis branch logs instead of launching.
                    context?.apply {
                        try {
                            val externalWebPageIntent =
                                Intent(Intent.ACTION_VIEW)
                            externalWebPageIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            externalWebPageIntent.data = Uri.parse(url)

                            // Extra browser headers; none are sent here.
                            val headers = ""
                            if (headers.isNotBlank()) {
                                externalWebPageIntent.putExtra(
                                    "com.android.browser.headers",
                                    headers
                                )
                            }
                            // Throws ActivityNotFoundException when no installed app handles
                            // ACTION_VIEW for this URI.
                            startActivity(externalWebPageIntent)

                        } catch (e: ActivityNotFoundException) {
                            // Catching here keeps the click from crashing the app when nothing can
                            // open the link.
                            Logger2.instance.error(
                                e,
                                "Could not find Activity to handle a webpage. Device is probably lacking a browser."
                            )
                        }
                    } ?: Logger2.instance.log("Can't open external webpage on a null context reference.")
                }
            else ->
                with(target as () -> Unit) {
                    invoke()
                }
        }
    }
}
