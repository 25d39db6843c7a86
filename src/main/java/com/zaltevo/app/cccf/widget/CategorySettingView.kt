/*
 * A card row that shows a category name, an image tinted by severity, and an action icon and label
 * derived from a disposition code. The constructor inflates the row, collects its required
 * children into a CardRowBinding, styles the card, and then applies XML attributes. Those
 * attributes may already call setDisposition, so the binding has to exist before the attribute
 * loop runs. After construction, setValues stores a category and refreshes the name, tint and
 * action together, while setDisposition on its own changes only the action.
 */
package com.zaltevo.app.cccf.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.eldevex.android.R.styleable
import com.zaltevo.app.databinding.CardRowBinding
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.category.Category.Companion.secondaryName
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import androidx.viewbinding.ViewBindings
import com.eldevex.android.R

class CategorySettingView : CardView {

    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        val inflater = LayoutInflater.from(context)
        // The row is inflated with this card as root but not attached, so it receives layout
        // params generated by the card and is then added explicitly.
        val inflatedView = inflater.inflate(R.layout.view_category_setting, this, false)
        addView(inflatedView)

        // Every child view is required; the first missing one fails the inflation
        val action = ViewBindings.findChildViewById(inflatedView, R.id.action) as RelativeLayout?
            ?: throw NullPointerException(
                "Missing required view with ID: " + inflatedView.resources.getResourceName(R.id.action)
            )
        val actionIcon = ViewBindings.findChildViewById(inflatedView, R.id.action_icon) as ImageView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + inflatedView.resources.getResourceName(R.id.action_icon)
            )
        val actionLabel = ViewBindings.findChildViewById(inflatedView, R.id.action_label) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + inflatedView.resources.getResourceName(R.id.action_label)
            )
        val name = ViewBindings.findChildViewById(inflatedView, R.id.name) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + inflatedView.resources.getResourceName(R.id.name)
            )
        val severity = ViewBindings.findChildViewById(inflatedView, R.id.severity) as ImageView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + inflatedView.resources.getResourceName(R.id.severity)
            )

        // The binding wraps the inflated row, which must be a ConstraintLayout or the cast throws;
        // every later update goes through this binding.
        binding = CardRowBinding(
            inflatedView as ConstraintLayout,
            action,
            actionIcon,
            actionLabel,
            name,
            severity
        )
        // Name text set from XML attributes does not change this value; only setValues replaces
        // the category.
        category = Category.UNKNOWN

        // These params apply when the view is built in code; a parent that adds it with its own
        // layout params replaces them.
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        setCardBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.blue_space_cadet_light
            )
        )
        radius = resources.getDimension(R.dimen.category_settings_card_corner_radius)

        if (attrs != null) {
            val typedArray: TypedArray =
                context.obtainStyledAttributes(attrs, styleable.CategorySettingView)
            val count = typedArray.indexCount
            if (count > 0)
                for (i in 0 until count) {
                    // The cases are positions within the CategorySettingView styleable array, and
                    // only attributes present in the XML are visited.
                    when (val attr = typedArray.getIndex(i)) {
                        // action label text appearance
                        1 -> {
                            val textAppearance = typedArray.getResourceId(attr, -1)
                            binding.actionLabel.setTextAppearance(textAppearance)
                        }
                        // name text appearance
                        3 -> {
                            val textAppearance = typedArray.getResourceId(attr, -1)
                            binding.name.setTextAppearance(textAppearance)
                        }
                        // name text
                        2 -> {
                            if (typedArray.hasValue(attr)) {
                                val value = TypedValue()
                                typedArray.getValue(attr, value)
                                binding.name.text = value.coerceToString()
                            }
                        }
                        // disposition
                        0 -> {
                            // This runs only when the attribute is set; without it, the action
                            // icon and label keep whatever the inflated layout holds.
                            setDisposition(typedArray.getInt(attr, 0))
                        }
                        // severity
                        4 -> {
                            // Uses the same severity-to-colour mapping as setValues, where the
                            // default of 2 selects the low colour.
                            val severity = typedArray.getInt(attr, defaultSeverity)
                            binding.arrowImage.imageTintList = ContextCompat.getColorStateList(
                                context, when (severity) {
                                    0 -> R.color.colorSeverityHigh
                                    1 -> R.color.colorSeverityMedium
                                    2 -> R.color.colorSeverityLow
                                    else -> R.color.colorSeverityUnknown
                                },
                            )
                        }
                    }
                }
            typedArray.recycle()
        }
    }

    private val defaultSeverity = 2
    private val binding: CardRowBinding
    var category: Category
        private set

    /**
     * Maps the code to an action: 2 becomes BLOCK with the block icon and label, -1 shows the
     * syncing state, and any code outside -1..2, such as 5, shows the error state. The early
     * returns skip the enum mapping for those last two cases.
     */
    fun setDisposition(disposition: Int) {
        // -1 means the disposition is still syncing, unknown values are shown as an error
        val type = when (disposition) {
            -1 -> {
                setAction(R.drawable.ic_more_horiz, R.string.disposition_syncing)
                return
            }
            0 -> Disposition.ALLOW
            1 -> Disposition.VOICEMAIL
            2 -> Disposition.BLOCK
            else -> {
                setAction(R.drawable.ic_close, R.string.disposition_error)
                return
            }
        }
        setAction(
            when (type) {
                Disposition.BLOCK -> R.drawable.ic_block
                Disposition.VOICEMAIL -> R.drawable.ic_voicemail_incoming
                Disposition.ALLOW -> R.drawable.ic_allow
            },
            when (type) {
                Disposition.BLOCK -> R.string.disposition_block
                Disposition.VOICEMAIL -> R.string.disposition_voicemail
                Disposition.ALLOW -> R.string.disposition_allow
            }
            )
    }

    /**
     * Stores the category first, then sets its secondary name and severity tint, and finishes with
     * the action, so a single call refreshes the whole row; severity 0 tints high and anything
     * outside 0..2 tints unknown.
     */
    fun setValues(category: Category, disposition: Int) {
        this.category = category
        binding.name.setText(category.secondaryName())
        binding.arrowImage.imageTintList = ContextCompat.getColorStateList(
            context, when(category.severity) {
                0 -> R.color.colorSeverityHigh
                1 -> R.color.colorSeverityMedium
                2 -> R.color.colorSeverityLow
                else -> R.color.colorSeverityUnknown
            },
        )
        setDisposition(disposition)
    }

    /**
     * Every disposition branch uses this helper, so the icon and label are always changed
     * together.
     */
    private fun setAction(@DrawableRes imageRes: Int, @StringRes labelRes: Int) {
        binding.icon.setImageResource(imageRes)
        binding.actionLabel.setText(labelRes)
    }
}
