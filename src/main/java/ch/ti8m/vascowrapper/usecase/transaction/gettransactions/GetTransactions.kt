/*
 * Retrieves a user's transaction list from the DP4Mobile repository. execute reads the sequence
 * number, generates the OTP, and sends both to the repository with the fixed request name
 * transactionsList.
 */
package ch.ti8m.vascowrapper.usecase.transaction.gettransactions

import ch.ti8m.vascowrapper.exception.ErrorBundle
import ch.ti8m.vascowrapper.usecase.transaction.DP4MobileTransactionRepository
import ch.ti8m.vascowrapper.usecase.transaction.entity.dp4Mobile.DP4Mobile
import ch.ti8m.vascowrapper.usecase.transaction.exception.DP4MobileException
import ch.ti8m.vascowrapper.usecase.user.GetSequenceNumber

class GetTransactions(private val getSequenceNumber: GetSequenceNumber, private val generateGetTransactionsOtp: GenerateGetTransactionsOtp,
                      private val dP4MobileTransactionRepository: DP4MobileTransactionRepository) {

    suspend fun execute(userId: String, password: String? = null): DP4Mobile {
        val sequenceNumber = getSequenceNumber.execute(userId)
        val otp = generateGetTransactionsOtp.execute(userId, password)
        val result =  dP4MobileTransactionRepository.getTransactionList("transactionsList", userId, sequenceNumber.toString(), otp)
        // retCode 2 is checked before the general success test so that it gets its own error code,
        // -312. Any other unsuccessful result raises -14000.
        if (result.retCode == 2) {
            throw ErrorBundle(DP4MobileException("User is Broke!"), -312)
        }
        if (!result.isSuccessful())
            throw ErrorBundle(DP4MobileException("Get transactions network call was not successful"), -14000)
        return result
    }
}
