package io.reactivex

import java.io.EOFException
import java.io.FileInputStream
import java.io.InputStream
import java.nio.ByteBuffer

/**
 * Base of the offender file readers: reads whole records from a stream and wraps them for
 * big-endian decoding. parse hands a file to the reader's k.
 */
abstract class c {
    /** Fills [buffer] from [stream], or throws EOFException when the stream ends first. */
    fun i(stream: InputStream, buffer: ByteArray) {
        var read = 0
        while (read < buffer.size) {
            val count = stream.read(buffer, read, buffer.size - read)
            if (count < 0) throw EOFException("Offender file ended after $read of ${buffer.size} bytes")
            read += count
        }
    }

    @JvmName("readFully")
    fun InputStream.i(buffer: ByteArray) = i(this, buffer)

    fun j(buffer: ByteArray): ByteBuffer = ByteBuffer.wrap(buffer)

    @JvmName("wrap")
    fun ByteArray.j(): ByteBuffer = j(this)

    suspend fun parse(stream: FileInputStream) = k(stream)

    open suspend fun k(istream: FileInputStream) = Unit
}
