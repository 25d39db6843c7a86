/*
 * Accepts only names ending in .fops; a null name throws NullPointerException.
 */
package com.zaltevo.cccf.internal.offender

import java.io.File
import java.io.FilenameFilter

object FopsFileFilter : FilenameFilter {
    override fun accept(dir: File?, name: String?): Boolean = name!!.endsWith(".fops")
}
