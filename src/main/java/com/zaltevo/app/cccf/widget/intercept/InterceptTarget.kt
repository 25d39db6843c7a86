/*
 * Views plus a callback that intercept layouts run when a touch lands outside them.
 */
package com.zaltevo.app.cccf.widget.intercept

import android.view.View

abstract class InterceptTarget(
        val views: Array<View>,
        val consumesTouch: Boolean) {

    constructor(view: View, consumesTouch: Boolean = false): this(arrayOf<View>(view), consumesTouch)

    abstract fun onHit()
}
