package net.garvevia

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Turns a request that cannot reach the server (no network, refused connection, timeout) into an
 * IOException that names the address, so every caller sees one kind of connectivity failure.
 */
class NetworkInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return try {
            chain.proceed(request)
        } catch (e: IOException) {
            throw IOException("No connection to ${request.url.host}", e)
        }
    }
}
