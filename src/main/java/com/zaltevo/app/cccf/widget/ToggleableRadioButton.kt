/*
 * A radio button that unchecks when toggled again, which can leave its RadioGroup with nothing
 * selected.
 */
package com.zaltevo.app.cccf.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatRadioButton
import com.zaltevo.logr.Logger2

class ToggleableRadioButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
): AppCompatRadioButton(context, attrs) {

    override fun toggle() {
        if (isChecked) {
            var parent = parent
            // Only a RadioGroup parent can clear the check; with any other parent, a warning is
            // logged and the button stays checked.
            when (parent) {
                is RadioGroup -> parent.clearCheck()
                else -> Logger2.instance.warn("ToggleableRadioButton's parent "
                + "is unsupported view: " + parent::class.java.simpleName)
            }
        } else {
            isChecked = true
        }
    }
}
