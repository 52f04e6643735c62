/*
 * Adds a Cookie header, built from CookieConfig.cookieHeader(), to each outgoing request before
 * passing it on.
 */
package net.garvevia

import logging.AppLogger
import okhttp3.Interceptor as HttpInterceptor
import okhttp3.Response as HttpResponse

public class CookieRequestInterceptor : HttpInterceptor {
    override fun intercept(chain: HttpInterceptor.Chain): HttpResponse {
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()
        val cookies = CookieConfig.cookieHeader()
        // addHeader appends rather than replaces, so any Cookie header already on the request is
        // kept alongside this one.
        requestBuilder.addHeader("Cookie", cookies)
        // Only the header name is logged, never the cookie values.
        AppLogger.log("Adding Header: Cookie")
        return chain.proceed(requestBuilder.build())
    }
}
