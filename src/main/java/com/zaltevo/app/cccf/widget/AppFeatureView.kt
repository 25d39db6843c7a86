/*
 * Builds a horizontal row from an inflated layout holding an icon, a name and a description. The
 * row is filled either from XML attributes while it is being constructed or later from resource
 * ids passed to setFeature. The constructor inflates the layout and looks up the three children
 * first. It then walks only the attributes the XML actually set, so each one overrides what the
 * inflated layout defined. The fallback icon size and the child references are usable inside the
 * constructor body because Kotlin runs property initializers before a secondary constructor's
 * body.
 */
package com.zaltevo.app.cccf.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.eldevex.android.R.styleable
import com.eldevex.android.R

/**
 * View component that shows an icon, a name and a description.
 */
class AppFeatureView : LinearLayout {

    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        val inflater = LayoutInflater.from(context)
        // Attaching to this view makes the layout's children direct children of the row, which the
        // lookups below rely on; a missing id fails at once through the non-null assertions.
        inflater.inflate(R.layout.view_app_feature, this, true)

        icon = findViewById<ImageView>(R.id.app_feature_icon)!!
        name = findViewById<TextView>(R.id.app_feature_name)!!
        description = findViewById<TextView>(R.id.app_feature_description)!!

        if (attrs != null) {
            val typedArray: TypedArray = context.obtainStyledAttributes(attrs,
                styleable.AppFeatureView
            )
            // indexCount covers only attributes present in the XML, and getIndex gives each one's
            // position in the styleable array, so the cases are those positions and unset
            // attributes are never visited.
            val count = typedArray.indexCount
            if (count > 0)
                for (i in 0 until count) {
                    when (val attr = typedArray.getIndex(i)) {
                        // icon
                        2 -> {
                            if (typedArray.hasValue(attr)) {
                                icon.setImageResource(typedArray.getResourceId(attr, -1))
                            }
                        }
                        // name text
                        6 -> {
                            if (typedArray.hasValue(attr)) {
                                val value = TypedValue()
                                typedArray.getValue(attr, value)
                                // coerceToString turns any attribute type into text, so the name
                                // is not limited to string resources.
                                name.text = value.coerceToString()
                            }
                        }
                        // name text appearance
                        7 -> {
                            val textAppearance = typedArray.getResourceId(attr, -1)
                            name.setTextAppearance(textAppearance)
                        }
                        // description text
                        0 -> {
                            if (typedArray.hasValue(attr)) {
                                val value = TypedValue()
                                typedArray.getValue(attr, value)
                                description.text = value.coerceToString()
                            }
                        }
                        // description text appearance
                        1 -> {
                            val textAppearance = typedArray.getResourceId(attr, -1)
                            description.setTextAppearance(textAppearance)
                        }
                        // icon tint
                        4 -> {
                            if (typedArray.hasValue(attr)) {
                                icon.imageTintList = typedArray.getColorStateList(attr)
                            }
                        }
                        // icon height
                        3 -> {
                            // getDimension returns pixels, and the 36 fallback is used only when
                            // the attribute holds no dimension; 48dp on a screen with density 2
                            // gives 96.
                            val size = typedArray.getDimension(attr, iconSize).toInt()
                            // Existing params keep their width and only the height changes, while
                            // missing params are created with a wrapping width; reassigning the
                            // params makes the icon lay out again.
                            val lp = icon.layoutParams
                                ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size)
                            lp.apply {
                                height = size
                            }
                            icon.layoutParams = lp
                        }
                        // icon width
                        5 -> {
                            val size = typedArray.getDimension(attr, iconSize).toInt()
                            val lp = icon.layoutParams
                                ?: ViewGroup.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                            lp.apply {
                                width = size
                            }
                            icon.layoutParams = lp
                        }
                    }
                }
            // The typed array goes back to its pool here and must not be read afterwards.
            typedArray.recycle()
        }

        // This is set after the attributes, so the row stays horizontal even if the XML asked for
        // another orientation.
        orientation = HORIZONTAL
    }

    private val iconSize = 36f
    private val icon: ImageView
    private val name: TextView
    private val description: TextView

    /**
     * Replaces all three contents from resources but leaves any tint, size or text appearance from
     * the XML attributes in place.
     */
    fun setFeature(
        @DrawableRes iconRes: Int,
        @StringRes nameRes: Int,
        @StringRes descriptionRes: Int
    ) {
        icon.setImageResource(iconRes)
        name.setText(nameRes)
        description.setText(descriptionRes)
    }
}
