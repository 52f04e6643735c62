package app.navigation

import ch.ti8m.vascowrapper.usecase.transaction.entity.ParsedTransaction
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

/**
 * Resolves the transaction type based on the plain text transaction prefix.
 */
fun resolveTransactionType(parsedTransaction: ParsedTransaction): TransactionType = TransactionType.byPrefix[parsedTransaction.plaintText.split('&').firstOrNull()] ?: TransactionType.GENERIC

/**
 * Decodes the URL-encoded transaction prefix from the plain text.
 */
fun decodeTransactionPrefix(parsedTransaction: ParsedTransaction): String = URLDecoder.decode(
    parsedTransaction.plaintText.split('&').firstOrNull(),
    StandardCharsets.ISO_8859_1.toString(),
)
