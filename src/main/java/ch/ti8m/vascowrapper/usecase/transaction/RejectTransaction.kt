/*
 * Rejects a transaction through the repository with the fixed rejection action. If the returned
 * entity reports failure, it is wrapped in an ErrorBundle with code -14000, the same code
 * AcceptTransaction uses.
 */
package ch.ti8m.vascowrapper.usecase.transaction

import ch.ti8m.vascowrapper.exception.ErrorBundle
import ch.ti8m.vascowrapper.usecase.transaction.entity.dp4Mobile.DP4Mobile
import ch.ti8m.vascowrapper.usecase.transaction.exception.DP4MobileException

class RejectTransaction(private val dP4MobileTransactionRepository: DP4MobileTransactionRepository) {
    suspend fun execute(userId: String, transactionId: String): DP4Mobile {

        // userId fills the repository's serial argument. Network and status failures are thrown
        // there before the check below runs.
        val rejectTransaction = dP4MobileTransactionRepository.rejectTransaction(
            userId,
            DP4MobileTransactionRepository.rejectTransactionAction,
            transactionId
        )

        if (!rejectTransaction.isSuccessful())
            throw ErrorBundle(DP4MobileException("Reject transaction network call was not successful"),
                -14000)
        return rejectTransaction
    }
}
