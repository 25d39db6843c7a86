package com.zaltevo.engage.core

/** The source table of event codes that LookupTables copies from; ten entries. */
object CodeSource {
    @JvmField
    val table = IntArray(10)
}
