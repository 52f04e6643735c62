/*
 * Gzips a string's UTF-8 bytes in memory; closing the writer through use finishes the stream
 * before the bytes are read.
 */
package app.gzip

import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream

import kotlin.text.Charsets

fun String.compressGzip(): ByteArray {
    val output = ByteArrayOutputStream()
    GZIPOutputStream(output).bufferedWriter(Charsets.UTF_8).use { it.write(this) }
    return output.toByteArray()
}
