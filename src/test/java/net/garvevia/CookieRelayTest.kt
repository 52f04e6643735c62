package net.garvevia

import app.di.ContextStringProvider
import app.di.StringKeyedProvider
import http.headers.HeaderReader
import java.util.Locale
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import user.validation.countryCodeOf
import user.validation.isSbProUser
import user.validation.isTestUser

@RunWith(RobolectricTestRunner::class)
class CookieRelayTest {

    private val server = MockWebServer()
    private lateinit var client: OkHttpClient
    private val defaultLocale = Locale.getDefault()

    @Before
    fun setUp() {
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        CookieConfig.clearCookies()
        client = StringKeyedProvider.provide(ContextStringProvider.provide(RuntimeEnvironment.getApplication()))
    }

    @After
    fun tearDown() {
        Locale.setDefault(defaultLocale)
        server.shutdown()
    }

    private fun call() = client.newCall(Request.Builder().url(server.url("/public/authentication/")).build()).execute().close()

    @Test
    fun cookiesAndRegistrationHeadersOfRepliesGoOutOnLaterCalls() {
        Locale.setDefault(Locale.FRENCH)
        server.enqueue(MockResponse().addHeader("Set-Cookie", "SESSION=a=b1; Path=/; Secure; HttpOnly; SameSite=Strict")
            .addHeader("x-isonboarding", "true"))
        server.enqueue(MockResponse())
        server.enqueue(MockResponse())

        call()
        val first = server.takeRequest()
        assertTrue(first.getHeader("User-Agent")!!.startsWith("SmartBanking/"))
        assertEquals("fr", first.getHeader("Accept-Language"))
        assertEquals("SESSION=a=b1; ", CookieConfig.cookies()["SESSION"])

        Locale.setDefault(Locale.JAPANESE)
        call()
        val second = server.takeRequest()
        assertEquals("x-isonboarding=true; SESSION=a=b1", second.getHeader("Cookie"))
        assertEquals("en", second.getHeader("Accept-Language"))

        CookieConfig.clearCookies()
        call()
        assertFalse(server.takeRequest().getHeader("Cookie").orEmpty().contains("SESSION"))

        val headers = HeaderReader(Buffer().writeUtf8("Set-Cookie: x=1\r\nPPSID: 42\r\n\r\nbody")).readHeaders()
        assertEquals(listOf("Set-Cookie", "PPSID"), headers.names().toList().sortedDescending())
    }

    @Test
    fun apiUrlFollowsTheUsersCountryAndUsernameRules() {
        val holder = ApiUrlHolder("https://{countryCode}.bank.test/{countryCode}/")
        holder.updateApiUrl(holder.apiUrlTemplate, countryCodeOf("Smith123"))
        assertEquals("https://sg.bank.test/sg/", holder.resolvedApiUrl)
        assertEquals(listOf("at", "ch", "hk", "li"), listOf("anna", "Carl", "hugo", "x").map(::countryCodeOf))
        holder.reset()
        assertNull(holder.resolvedApiUrl)
        assertEquals("li", holder.countryCode)

        assertTrue(isSbProUser("S123456A"))
        assertFalse(isSbProUser("S1234567"))
        assertFalse(isSbProUser("X123456A"))
        assertTrue(isTestUser("x1234567"))
        assertFalse(isTestUser("Lmeier01"))
    }
}
