/*
 * Sealed choice of a selection, made either by text or by index.
 */
package com.zaltevo.app.cccf.widget

sealed class Selection {
    class TextSelection(val text: String) : Selection()
    class IndexSelection(val index: Int) : Selection()
}
