/*
 * Declares a single String-to-String transform that can be supplied as a lambda.
 */
package com.zaltevo.app.cccf.core.usecase.format

fun interface TextFormatter {
    fun formatText(text: String): String
}
