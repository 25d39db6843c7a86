/*
 * Same .fops suffix check, with its Boolean return type inferred.
 */
package com.zaltevo.cccf.internal.offender

import java.io.File
import java.io.FilenameFilter

object FopsNameFilter : FilenameFilter {
    override fun accept(dir: File?, name: String?) = name!!.endsWith(".fops")
}
