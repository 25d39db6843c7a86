package com.zaltevo.engage.core.service.analytics

import com.zaltevo.engage.core.CodeSource

/**
 * Lookup table of codes by index.
 *
 */
object LookupTables {

    /**
     * Holds 10 entries. Only indices 2, 8, 1 and 7 are set (to 1 through 4); every other index
     * stays 0.
     */
    @JvmField
    val codeTable: IntArray

    /**
     * arraycopy throws IndexOutOfBoundsException if CodeSource.table has fewer than 10 entries, so
     * this object then fails to initialize.
     */
    init {
        // The source table is copied, but the copies are not kept
        System.arraycopy(CodeSource.table, 0, IntArray(10), 0, 10)
        codeTable = IntArray(10).apply {
            this[2] = 1
            this[8] = 2
            this[1] = 3
            this[7] = 4
        }
        System.arraycopy(CodeSource.table, 0, IntArray(4), 0, 4)
    }

}
