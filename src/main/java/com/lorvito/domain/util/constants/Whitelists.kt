package com.lorvito.domain.util.constants

/**
 * Regular expressions of the keyboard (input method) packages that the app trusts: the platform's
 * and the major device makers' own keyboards. Any other enabled keyboard gets a warning.
 */
object Whitelists {
    private val whitelistInputMethods = listOf(
        "com\\.android\\.inputmethod\\..*",
        "com\\.google\\.android\\.inputmethod\\..*",
        "com\\.google\\.android\\.apps\\.inputmethod\\..*",
        "com\\.google\\.android\\.googlequicksearchbox",
        "com\\.google\\.android\\.tts",
        "com\\.samsung\\.android\\.honeyboard",
        "com\\.sec\\.android\\.inputmethod(\\..*)?",
        "com\\.huawei\\.ohos\\.inputmethod",
        "com\\.sohu\\.inputmethod\\.sogou\\.oem",
        "com\\.iflytek\\.inputmethod\\.oem",
    )

    @JvmStatic
    fun getWhitelistInputMethods(): List<String> = whitelistInputMethods
}
