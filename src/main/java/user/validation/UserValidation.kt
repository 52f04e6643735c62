/*
 * Stateless helpers that turn a locale or username into display text, country and language codes,
 * and user-type flags; the locale-dependent ones read Locale.getDefault() on each call.
 */
package user.validation

import java.util.Locale
import logging.AppLogger

fun localizeWeekdays(input: String): String {
    val locale = Locale.getDefault().language

    // Keys are two-letter day abbreviations plus the dash; any language not listed falls back to
    // English.
    val replact1map =
        when (locale) {
            "de" ->
                mapOf(
                    "Mo" to "Montag",
                    "Tu" to "Dienstag",
                    "We" to "Mittwoch",
                    "Th" to "Donnerstag",
                    "Fr" to "Freitag",
                    "Sa" to "Samstag",
                    "Su" to "Sonntag",
                    "-" to " bis ",
                )
            "fr" ->
                mapOf(
                    "Mo" to "Lundi",
                    "Tu" to "Mardi",
                    "We" to "Mercredi",
                    "Th" to "Jeudi",
                    "Fr" to "Vendredi",
                    "Sa" to "Samedi",
                    "Su" to "Dimanche",
                    "-" to " à ",
                )
            "it" ->
                mapOf(
                    "Mo" to "Da Lunedì",
                    "Tu" to "Da Martedì",
                    "We" to "Da Mercoledì",
                    "Th" to "Da Giovedì",
                    "Fr" to "Da Venerdì",
                    "Sa" to "Da Sabato",
                    "Su" to "Da Domenica",
                    "-" to " a ",
                )
            else ->
                mapOf(
                    "Mo" to "Monday",
                    "Tu" to "Tuesday",
                    "We" to "Wednesday",
                    "Th" to "Thursday",
                    "Fr" to "Friday",
                    "Sa" to "Saturday",
                    "Su" to "Sunday",
                    "-" to " to ",
                )
        }

    // Replacements run in map order on the growing text, so "Mo-Fr" in English becomes
    // "Monday-Fr", then "Monday-Friday", then "Monday to Friday".
    return replact1map.entries.fold(input) { result, (key, value) ->
        result.replace(key, value)
    }
}

/**
 * Only the first character, lowercased, chooses the code, so an empty username throws; "Sxyz"
 * gives sg and any unlisted letter gives li.
 */
fun countryCodeOf(username: String): String =
    when (username.substring(0, 1).lowercase()) {
        "s" -> "sg"
        "a" -> "at"
        "c" -> "ch"
        "h" -> "hk"
        else -> "li"
    }

fun supportedLanguage(): String =
    when (Locale.getDefault().language) {
        "de" -> "de"
        "fr" -> "fr"
        "it" -> "it"
        else -> "en"
    }

fun stripDomainSuffix(url: String): String =
    url.replace(
        Regex("(\\.com|\\.ch|\\.at|\\.li|\\.sg|\\.hk).*"),
        replacement = "$1",
    )

fun toDomainSuffix(url: String): String = ".${url.removePrefix("https://")}"

fun isTestUser(username: String): Boolean {
    // Standard test names are exactly eight characters, one non-digit followed by seven digits,
    // such as "x1234567"; names containing test or hydra in any case also count.
    val standardRegex = Regex(".*[^\\d]\\d{7}$")
    val isStandardTest =
        username.length == 8 &&
            standardRegex.matches(username)

    val isApprovalTest =
        username.lowercase().contains(other = "test") ||
            username.lowercase().contains(other = "hydra")

    return isStandardTest || isApprovalTest
}

fun isSbProUser(username: String): Boolean {
    // Applied to the username: exactly eight characters with an ASCII letter after the first, and
    // the first must be an uppercase A, C, H, L or S; "S1234a67" passes, "S1234567" fails.
    val passwordRegex = Regex(pattern = "^.(?=.*[a-zA-Z]).{7}$")
    val usernameRegex = Regex(pattern = "^[ACHLS].*")
    val passwordCheck =
        username.length == 8 &&
            passwordRegex.matches(username)
    val usernameCheck = usernameRegex.matches(username)
    val isSbProUser = passwordCheck && usernameCheck
    if (isSbProUser) {
        AppLogger.log("User is a SB Pro user")
    }
    return isSbProUser
}
