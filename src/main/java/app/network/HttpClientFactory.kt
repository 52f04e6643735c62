/*
 * Builds an OkHttpClient whose application interceptors run in the order they are added: first
 * user agent and language headers, then the two cookie interceptors, then the network interceptor,
 * and last, in debug mode, full body logging. Logging goes last so it records each request after
 * every earlier interceptor has changed it.
 */
package app.network

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import net.garvevia.CookieHeaderInterceptor
import net.garvevia.CookieRequestInterceptor
import net.garvevia.NetworkInterceptor
import okhttp3.logging.HttpLoggingInterceptor
import java.util.Locale

object HttpClientFactory {

    fun buildClient(
        debugMode: Boolean,
        userAgent: String
    ): OkHttpClient {

        val builder = OkHttpClient.Builder()

        builder.addInterceptor(
            UserAgentInterceptor(userAgent)
        )

        builder.addInterceptor(
            CookieHeaderInterceptor()
        )

        builder.addInterceptor(CookieRequestInterceptor())

        builder.addInterceptor(
            NetworkInterceptor()
        )

        if (debugMode) {

            val logger =
                HttpLoggingInterceptor()

            logger.setLevel(
                HttpLoggingInterceptor.Level.BODY
            )

            builder.addInterceptor(logger)
        }

        return builder.build()
    }

    class UserAgentInterceptor(
        private val userAgent: String
    ) : Interceptor {

        override fun intercept(
            chain: Interceptor.Chain
        ): Response {

            val request =
                chain.request()

            val builder =
                request.newBuilder()

            // addHeader appends rather than replaces, so a User-Agent already on the request stays
            // and this value is added next to it.
            builder.addHeader(
                "User-Agent",
                userAgent
            )

            // The language is read on each request, so a changed default locale applies from the
            // next call on.
            builder.addHeader(
                "Accept-Language",
                currentLanguage()
            )

            return chain.proceed(builder.build())
        }
    }

    // Only the supported UI languages are sent; everything else falls back to English.
    private fun currentLanguage(): String {

        val language =
            Locale.getDefault().language

        // A "de" locale sends "de", while "es" sends "en".
        return when (language) {

            "fr",
            "de",
            "it" ->
                language

            else ->
                "en"
        }
    }
}
