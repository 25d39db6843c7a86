/*
 * Turns a throwable's printed stack trace, with its causes, into a string by printing into an
 * in-memory writer.
 */
package com.zaltevo.engage.core.util.exception

import androidx.annotation.Keep
import com.zaltevo.engage.core.util.log.L
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter

@Keep
object ExceptionUtil {

    /**
     * Convert stack trace to string
     *
     * @param tr         - Throwable object
     * @return string representation of exception stack trace
     */
    fun convertExceptionToString(tr: Throwable): String {
        var sw: StringWriter? = null
        var pw: PrintWriter? = null
        try {
            sw = StringWriter()
            pw = PrintWriter(sw)
            tr.printStackTrace(pw)
            // The text is taken before the finally block closes the writers, so closing cannot
            // lose it.
            return sw.toString()
        } finally {
            // StringWriter.close is declared to throw IOException, so the close calls sit in their
            // own try and a failure is only logged.
            try {
                sw?.close()
                pw?.close()
            } catch (ioException: IOException) {
                L.e("Error while converting exception to string")
            }
        }
    }
}
