@file:JvmName("a")

package com.google.android.datatransport.runtime

import java.util.Collections
import java.util.HashMap
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.b

fun <K, V> a(map: HashMap<K, V>): Map<K, V> {
    // Copies before wrapping, so later changes to the passed map do not show through the returned
    // view.
    return Collections.unmodifiableMap(HashMap(map))
}

/** Reads a boolean flag field; [message] names the read value. */
fun b(reader: b.b_2, index: Int, message: String): Boolean {
    return reader.b(index)
}
