/*
 * Turns the raw key-value content of a parsed transaction into labelled entries for display.
 * localizeTransactionContent rewrites known keys to labels from the given context, and
 * buildLocalizedContent then matches those same labels to fixed slots 0 to 6. Both therefore need
 * contexts with the same locale and must run in that order. Keys that match no label fill slots
 * from 7 upward, and sortByKeywordMatches can move entries whose labels contain strings from
 * getLocalizedStrings to the front.
 */
package app.navigation

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import ch.ti8m.vascowrapper.usecase.transaction.entity.ParsedTransaction
import com.lorvito.domain.entity.DataValuePair
import com.lorvito.smartbanking.app.R
import java.util.Locale

/**
 * Replaces the known content keys of a [ParsedTransaction] with localized labels
 * and drops empty or type-like beneficiary values.
 */
fun ParsedTransaction.localizeTransactionContent(appContext: Context): ParsedTransaction {
    val newContent: HashMap<String, String> = HashMap()

    // Keys are matched against each field's aliases; a key in no alias set is copied unchanged,
    // and if several keys map to one label, the one iterated last wins.
    for (entry in content.entries) {
        when (entry.key) {
            in TransactionField.LOGIN_ID.aliases() ->
                newContent[appContext.getString(R.string.transfer_to)] = entry.value
            in TransactionField.LAST_LOGIN.aliases() -> newContent[appContext.getString(R.string.last_login)] = entry.value
            in TransactionField.USER_ID.aliases() -> newContent[appContext.getString(R.string.from)] = entry.value
            in TransactionField.AMOUNT.aliases() -> newContent[appContext.getString(R.string.amount)] = entry.value
            in TransactionField.ACCOUNT.aliases() -> newContent[appContext.getString(R.string.to_account)] = entry.value
            in TransactionField.BENEFICIARY.aliases() -> {
                val beneficiary = entry.value

                // The beneficiary is dropped when its value is a payment or e-signature type code,
                // empty, or the text NULL; for example, a value equal to a PAYMENT code adds no
                // entry.
                if (beneficiary !in TransactionType.PAYMENT.codes() &&
                    beneficiary !in TransactionType.E_SIGNATURE_QES.codes() &&
                    beneficiary != "" &&
                    beneficiary !in TransactionType.E_SIGNATURE_SDS.codes() &&
                    beneficiary != "" &&
                    entry.value != "NULL"
                ) {
                    newContent[appContext.getString(R.string.to_beneficiary)] = entry.value
                }
            }
            in TransactionField.TYPE.aliases() -> newContent[appContext.getString(R.string.transaction_type)] = entry.value
            else -> newContent[entry.key] = entry.value
        }
    }

    // Replaces the receiver's content and returns the same instance, so the caller's object is
    // changed too.
    content = newContent

    return this
}

/**
 * Returns a list of localized strings for the given string resource ID.
 */
fun getLocalizedStrings(context: Context, stringId: Int): List<String> = mutableMapOf<Locale, String>().apply {
    // Resources are resolved in these four locales in this order; the map keeps insertion order,
    // so the list follows it.
    val locales = listOf(Locale.ENGLISH, Locale.GERMAN, Locale.ITALIAN, Locale.FRENCH)
    for (locale in locales) {
        try {
            val config = Configuration(context.resources.configuration).apply { setLocale(locale) }
            val localContext = context.createConfigurationContext(config)

            // A locale without the string is skipped by the empty catch, so the list may hold
            // fewer than four entries.
            this[locale] = localContext.getString(stringId)
        } catch (e: Resources.NotFoundException) {
        }
    }
}.values.toList()

/**
 * Puts the transaction content entries at fixed display positions and, if a sort key is given,
 * sorts the entries matching the keywords to the top.
 */
fun buildLocalizedContent(
    appContext: Context,
    parsedTransaction: ParsedTransaction,
    sortKey: Int?,
    localizedStringsList: List<String>,
): HashMap<Int, DataValuePair> {
    val newContent = HashMap<Int, DataValuePair>()
    // Entries with no fixed slot get 7, 8, 9 and so on, in the iteration order of the content map.
    var sortPosition = 7
    for (entry in parsedTransaction.content.entries) {
        when (entry.key) {
            appContext.getString(R.string.transfer_to) -> newContent[0] = DataValuePair(entry.key, entry.value)
            appContext.getString(R.string.from) -> newContent[1] = DataValuePair(entry.key, entry.value)
            appContext.getString(R.string.last_login) -> newContent[2] = DataValuePair(entry.key, entry.value)
            appContext.getString(R.string.amount) -> newContent[3] = DataValuePair(entry.key, entry.value)
            appContext.getString(R.string.to_account) -> newContent[4] = DataValuePair(entry.key, entry.value)
            appContext.getString(R.string.to_beneficiary) -> {
                // Slot 5 for the beneficiary is filled only for PAYMENT transactions, judged by
                // the plain text prefix.
                if (resolveTransactionType(parsedTransaction) == TransactionType.PAYMENT) {
                    newContent[5] = DataValuePair(entry.key, entry.value)
                }
            }
            appContext.getString(R.string.transaction_type) -> newContent[6] = DataValuePair(entry.key, entry.value)
            else -> {
                newContent[sortPosition] = DataValuePair(entry.key, entry.value)
                sortPosition++
            }
        }
    }

    // Only whether sortKey is null matters; its value is not used.
    if (sortKey != null) {
        return sortByKeywordMatches(newContent, localizedStringsList)
    }

    return newContent
}

/**
 * compareBy on the Boolean puts false first, so entries whose label contains any keyword, ignoring
 * case, come first. The sort is stable and keys keep their slot numbers, so the new order lives
 * only in the LinkedHashMap's iteration order. Example: with keyword amount, the entry labelled
 * Amount moves ahead of one labelled From.
 */
fun sortByKeywordMatches(hashMap: HashMap<Int, DataValuePair>, keywordsForMatching: List<String>): HashMap<Int, DataValuePair> = hashMap.entries
    .sortedWith(
        compareBy { entry ->
            keywordsForMatching.none { keywordsForMatching ->
                entry.value.label.contains(
                    keywordsForMatching,
                    ignoreCase = true,
                )
            }
        },
    ).associateTo(LinkedHashMap<Int, DataValuePair>()) { it.key to it.value } as HashMap<Int, DataValuePair>
