/*
 * Turns every pending transaction of a DP4Mobile document into a ParsedTransaction, generating an
 * OTP for each with the optional password and handing both to ParseTransaction.
 */
package ch.ti8m.vascowrapper.usecase.transaction.parser

import ch.ti8m.vascowrapper.usecase.crontocode.GenerateOtp
import ch.ti8m.vascowrapper.usecase.transaction.entity.ParsedTransaction
import ch.ti8m.vascowrapper.usecase.transaction.entity.dp4Mobile.DP4Mobile

class ParseAllTransactions(private val generateOtp: GenerateOtp, private val parseTransactions: ParseTransaction) {
    fun execute(dp4Mobile: DP4Mobile, password: String? = null): MutableList<ParsedTransaction> {
        // No PendingTransactions block gives an empty list; results keep the input order.
        return dp4Mobile.PendingTransactions?.let { pending ->
            pending.Transaction!!.map {
                val response = generateOtp.execute(it.secureChannelMessage, password)
                parseTransactions.execute(it, response)
            }.toMutableList()
        } ?: mutableListOf()
    }
}
