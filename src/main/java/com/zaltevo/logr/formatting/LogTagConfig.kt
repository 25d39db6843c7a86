package com.zaltevo.logr.formatting

import com.zaltevo.logr.trees.Tree

/**
 * [LogTagConfig] stores configuration for constructing the log tags.
 *
 * @param mode Controls the way of automatic tag generation.
 * @param classIgnoreList List of classes that shall be ignored during tag generation.
 */
internal class LogTagConfig(
    val mode: Tree.TagMode,
    classIgnoreList: List<String>
) {
    /** The given classes followed by [FormatUtils.IGNORED_CLASSES]. */
    val ignoredClasses: List<String> = listOf(
        *classIgnoreList.toTypedArray(),
        *FormatUtils.IGNORED_CLASSES.toTypedArray()
    )
}
