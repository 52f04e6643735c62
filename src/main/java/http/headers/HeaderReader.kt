/*
 * Reads an HTTP header block line by line into OkHttp Headers, stopping at the first empty line,
 * with one 256 KiB budget shared by all lines.
 */
package http.headers

import okhttp3.Headers
import okio.BufferedSource

class HeaderReader(
  private val source: BufferedSource,
) {
  private var remainingLimit = HEADERS_LIMIT_BYTES // overall cap for *all headers*

  fun readHeaders(): Headers {
    val builder = Headers.Builder()
    while (true) {
      val line = readUtf8Line()           // an empty line ends the header block
      if (line.length == 0) break
      builder.add(line)
    }
    return builder.build()
  }

  fun readUtf8Line(): String {
    val limit = remainingLimit
    // Throws if no line ending appears within the remaining budget; the line's length is then
    // subtracted from it.
    val line = source.readUtf8LineStrict(limit)
    remainingLimit -= line.length
    return line
  }

  companion object {
    const val HEADERS_LIMIT_BYTES = 256 * 1024L // 256 KiB
  }

}
