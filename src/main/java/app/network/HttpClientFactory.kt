package app.network

import f9.Interceptor
import f9.OkHttpClient
import f9.Response
import net.garvevia.CookieHeaderInterceptor
import net.garvevia.NetworkInterceptor
import s9.HttpLoggingInterceptor
import java.util.Locale

object HttpClientFactory {

    fun buildClient(
        debugMode: Boolean,
        userAgent: String
    ): OkHttpClient {

        val builder = OkHttpClient.Builder()

        builder.a(
            UserAgentInterceptor(userAgent)
        )

        builder.a(
            CookieHeaderInterceptor()
        )

        builder.a(
            NetworkInterceptor()
        )

        // The logger is only attached when debugMode is true, so other clients never log request
        // or response bodies.
        if (debugMode) {

            val logger =
                HttpLoggingInterceptor()

            logger.c(
                HttpLoggingInterceptor.Level.BODY
            )

            builder.a(logger)
        }

        return builder.c()
    }

    /**
     * The user agent is fixed when the client is built, but the language is looked up again on
     * every request.
     */
    class UserAgentInterceptor(
        private val userAgent: String
    ) : Interceptor {

        override fun intercept(
            chain: Interceptor.Chain
        ): Response {

            val request =
                chain.request()

            val builder =
                request.h()

            builder.a(
                "User-Agent",
                userAgent
            )

            // Read per request, so a change of the default locale applies to later calls without
            // rebuilding the client.
            builder.a(
                "Accept-Language",
                currentLanguage()
            )

            return chain.proceed(builder.b())
        }
    }

    // Only the supported UI languages are sent; everything else falls back to English.
    private fun currentLanguage(): String {

        val language =
            Locale.getDefault().language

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
