/*
 * Fetches a user's DP4Mobile transaction data and parses it into ParsedTransaction objects.
 * GetTransactions runs first, then ParseAllTransactions receives its result with the same
 * password, and any thrown ErrorBundle passes through uncaught.
 */
package ch.ti8m.vascowrapper.usecase.transaction.gettransactions

import ch.ti8m.vascowrapper.usecase.transaction.entity.ParsedTransaction
import ch.ti8m.vascowrapper.usecase.transaction.entity.dp4Mobile.DP4Mobile
import ch.ti8m.vascowrapper.usecase.transaction.parser.ParseAllTransactions

class GetAllParsedTransactions(private val getTransaction: GetTransactions, private val paresAllTransactions: ParseAllTransactions) {

    suspend fun execute(
        userId: String,
        password: String? = null
    ): List<ParsedTransaction> {
        val mobile: DP4Mobile = getTransaction.execute(userId, password)
        return paresAllTransactions.execute(mobile, password)
    }
}
