/*
 * Applies styled attribute values from a TypedArray to views: a tint color state list to an
 * ImageView, or one padding dimension to chosen sides while the other sides keep their current
 * padding.
 */
package com.zaltevo.app.cccf.widget.util

import android.content.res.TypedArray
import android.view.View
import android.widget.ImageView

object ViewUtils {

  /**
   * Leaves the current tint untouched when the attribute is absent.
   */
  fun applyImageTint(array: TypedArray, attr: Int, view: ImageView) {
    if (array.hasValue(attr)) {
      view.imageTintList = array.getColorStateList(attr)
    }
  }

  /**
   * Helper function for setting padding on views
   * Available types are:
   *
   * 1 - top
   * 2 - bottom
   * 3 - left
   * 4 - right
   *
   * 5 - horizontal
   * 6 - vertical
   *
   * 7 - All four sides
   */
  fun applyPadding(array: TypedArray, attr: Int, view: View, default: Float, type: Int) {
    // Uses default when attr is unset; toInt truncates, so 12.7 px becomes 12.
    val padding = array.getDimension(attr, default).toInt()

    // Any type outside 1..7 changes nothing.
    when(type) {
      1 -> view.setPadding(
        view.paddingLeft,
        padding,
        view.paddingRight,
        view.paddingBottom
      )
      2 -> view.setPadding(
        view.paddingLeft,
        view.paddingTop,
        view.paddingRight,
        padding
      )
      3 -> view.setPadding(
        padding,
        view.paddingTop,
        view.paddingRight,
        view.paddingBottom
      )
      4 -> view.setPadding(
        view.paddingLeft,
        view.paddingTop,
        padding,
        view.paddingBottom
      )
      5 -> view.setPadding(
        padding,
        view.paddingTop,
        padding,
        view.paddingBottom
      )
      6 -> view.setPadding(
        view.paddingLeft,
        padding,
        view.paddingRight,
        padding
      )
      7 -> view.setPadding(padding, padding, padding, padding)
    }
  }

}
