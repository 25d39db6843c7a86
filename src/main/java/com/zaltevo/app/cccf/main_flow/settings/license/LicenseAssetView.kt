/*
 * Shows one license attribution as a white rounded card holding an icon and a text line. The
 * constructor inflates the layout, binds its two views and applies margins and a corner radius
 * taken from dimension resources. setData sets the icon image and its click listener, formats the
 * attribution text, and then uses setLinkSpan to make the source name and the artist name
 * clickable through LicenseLinkSpan.
 */
package com.zaltevo.app.cccf.main_flow.settings.license

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import com.eldevex.android.R
import j5.LicenseAssetBinding
import q3.IconLinkClickListener

class LicenseAssetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleRes: Int = 0
) : CardView(context, attrs, defStyleRes) {

    val binding: LicenseAssetBinding

    init {
        // Passing this as the root attaches the inflated children directly to the card.
        LayoutInflater.from(context).inflate(R.layout.view_license_asset, this)
        binding = LicenseAssetBinding(
            this,
            this.findViewById<AppCompatTextView>(R.id.asset_attribution)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + resources.getResourceName(R.id.asset_attribution)
                ),
            this.findViewById<AppCompatImageView>(R.id.asset_icon)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + resources.getResourceName(R.id.asset_icon)
                )
        )

        setBackgroundResource(R.color.white)

        // During construction layoutParams is usually null, so the default of full width and
        // wrapped height applies. Any existing params are copied into margin params instead.
        val params = (
            this.layoutParams?.let { ViewGroup.MarginLayoutParams(it) }
                ?: ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
            .apply {
                val vertical = resources.getDimensionPixelSize(R.dimen.asset_license_vertical_margin)
                val horizontal = resources.getDimensionPixelSize(R.dimen.asset_license_horizontal_margin)
                this.setMargins(horizontal, vertical, horizontal, vertical)
            }
        layoutParams = params

        setRadius(resources.getDimension(R.dimen.asset_license_corner_radius))
    }

    /**
     * Marks only the first occurrence of text. The text must appear in spannable, because indexOf
     * returns -1 otherwise and setSpan then throws. For example, text of length 4 found at index
     * 10 spans 10 to 14.
     */
    fun setLinkSpan(spannable: SpannableStringBuilder, context: Context, text: String, link: String) {
        val span = LicenseLinkSpan(context, link)
        val start = spannable.indexOf(text)

        spannable.setSpan(span, start, start + text.length, 0)
    }

    fun setData(iconResource: Int, iconLink: String, artistName: String, artistLink: String) {
        binding.icon.apply {
            setImageResource(iconResource)
            setOnClickListener(IconLinkClickListener(this, iconLink))
        }

        binding.attribution.apply {
            // Without LinkMovementMethod, taps on the ClickableSpans would not be delivered.
            movementMethod = LinkMovementMethod.getInstance()

            val context = binding.root.context

            val source = context.getString(R.string.asset_license_flat_icon_name)
            val sourceLink = context.getString(R.string.asset_license_flat_icon_link)
            val spannableHtml =
                context.getString(R.string.asset_license_format, artistName, source)

            val spanned = SpannableStringBuilder(spannableHtml)

            // fill link spans.
            setLinkSpan(spanned, context, source, sourceLink)
            // If artistName also appears earlier in the formatted string, the link attaches to
            // that earlier match.
            setLinkSpan(spanned, context, artistName, artistLink)

            text = spanned
        }
    }
}
