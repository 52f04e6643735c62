/*
 * Wraps a java.util.Locale, either given directly or parsed from a tag by the shared provider.
 * Equality, hashing and toString all go through the language tag, so two wrappers with the same
 * tag are equal.
 */
package app.locale

import java.util.Locale

class AppLocale(val locale: Locale) {

    constructor(languageTag: String) : this(
        LocaleProviderHolder.provider().parseLocale(languageTag)
    )

    fun getLanguageTag(): String {
        return LocaleTags.toLanguageTag(locale)
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other !is AppLocale) return false
        if (this === other) return true
        return getLanguageTag() == other.getLanguageTag()
    }

    override fun hashCode(): Int {
        return getLanguageTag().hashCode()
    }

    override fun toString(): String {
        return getLanguageTag()
    }

    companion object AppLocaleFactory {

        fun getCurrent(): AppLocale = LocaleProviderHolder.provider().getLocales()[0]
    }
}
