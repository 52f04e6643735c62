package net.garvevia

/**
 * The session cookies and registration headers that [CookieHeaderInterceptor] takes from the
 * server's replies, each stored as "name=value; " under its name, and that
 * [CookieRequestInterceptor] sends back as one Cookie header.
 */
object CookieConfig {
    private val cookies: MutableMap<String, String> = java.util.Collections.synchronizedMap(LinkedHashMap())

    fun cookies(): MutableMap<String, String> = cookies

    fun cookieHeader(): String = synchronized(cookies) { cookies.values.joinToString("") { it.trim().removeSuffix(";") + "; " } }.trim().removeSuffix(";")

    fun clearCookies() = cookies.clear()
}
