/*
 * Supplies the app's locales by wrapping each entry of the platform default LocaleList in an
 * AppLocale. The result is cached under a lock and reused while the platform returns the same list
 * instance. parseLocale logs an error for tags that resolve to undetermined.
 */
package app.locale

import sync.LocaleLock

import android.os.LocaleList
import android.util.Log

import java.util.ArrayList
import java.util.Locale

class LocaleListProvider : LocaleProvider {
    private val lock: Any = LocaleLock()
    private var lastLocaleList: LocaleList? = null
    private var cachedLocales: LocaleList2? = null

    override fun getLocales(): LocaleList2 {
        // Read outside the lock; the identity check below then decides whether the cache is stale.
        val localeList = LocaleList.getDefault()
        synchronized(lock) {
            val currentCachedLocales = cachedLocales
            // Rebuilt only when the platform hands out a different list instance
            if (currentCachedLocales == null || localeList !== lastLocaleList) {
                val localeCount = localeList.size()
                val appLocaleList = ArrayList<AppLocale>(localeCount)
                for (index in 0 until localeCount) {
                    appLocaleList.add(AppLocale(localeList[index]))
                }
                cachedLocales = LocaleList2(appLocaleList)
                lastLocaleList = localeList
                return cachedLocales!!
            }
            return currentCachedLocales
        }
    }

    override fun parseLocale(tag: String): Locale {
        val locale = Locale.forLanguageTag(tag)
        // An ill-formed tag gives an empty locale, which toLanguageTag reports as und; that locale
        // is still returned after logging.
        if (locale.toLanguageTag() == "und") {
            Log.e(
                LocaleLogTag.tag(),
                "The language tag $tag"
                        + " is not well-formed. Locale is resolved to Undetermined."
                        + " Note that underscore '_' is not a valid subtag delimiter and must be replaced with '-'."
            )
        }
        return locale
    }

}
