/*
 * After each response arrives, copies three custom headers and every Set-Cookie value into the
 * shared CookieConfig.cookies() map. CookieRequestInterceptor reads that same store to send the
 * values back. Header entries are keyed by header name and cookies by cookie name, so a newer
 * value replaces an older one.
 */
package net.garvevia

import logging.AppLogger
import okhttp3.Interceptor as HttpInterceptor
import okhttp3.Response as HttpResponse

public class CookieHeaderInterceptor : HttpInterceptor {
    override fun intercept(chain: HttpInterceptor.Chain): HttpResponse {
        val response = chain.proceed(chain.request())
        addHeader("x-registration-method", response)
        addHeader("x-has-active-cronto-device", response)
        addHeader("x-isonboarding", response)

        if (!response.headers("Set-Cookie").isEmpty()) {
            for (cookie in response.headers("Set-Cookie")) {
                // Strips the cookie attributes so that only "name=value" is stored
                val cookiePattern = "(Path=)(.)*(Secure)|; (HttpOnly)|; (SameSite=Strict)|; (SameSite=Lax)|; (SameSite=None)".toRegex()
                // For example, "a=b; Path=/; Secure; HttpOnly" becomes "a=b; ", the same
                // "name=value; " shape that addHeader stores.
                val result = cookie.replace(cookiePattern, "")
                // A limit of 2 keeps values that contain "=" intact, and split always returns at
                // least one element, so splitted[0] exists.
                val splitted = result.split("=", limit = 2)
                AppLogger.log("Received cookie: ${splitted[0]}")

                if (!splitted.isNullOrEmpty()) {
                    CookieConfig.cookies().put(splitted[0], result)
                }
            }
        }
        return response
    }

    public fun addHeader(key: String, response: HttpResponse) {
        if (response.headers(key).isNotEmpty()) {
            for (value in response.headers(key)) {
                AppLogger.log("$key: $value")
                // When a header repeats, each value overwrites the previous one under the same
                // key, so only the last is kept.
                CookieConfig.cookies().put(key, "$key=$value; ")
            }
        }
    }

    public companion object
}
