/*
 * Accepts a transaction in two steps. An OTP is first built from the secure channel message body
 * and the optional password. The repository then validates that OTP against the user and the
 * transaction id. If the returned entity reports failure, it is wrapped in an ErrorBundle with
 * code -14000.
 */
package ch.ti8m.vascowrapper.usecase.transaction

import ch.ti8m.vascowrapper.exception.ErrorBundle
import ch.ti8m.vascowrapper.usecase.crontocode.GenerateOtp
import ch.ti8m.vascowrapper.usecase.transaction.entity.dp4Mobile.DP4Mobile
import ch.ti8m.vascowrapper.usecase.transaction.exception.DP4MobileException

class AcceptTransaction(
    private val generateOtp: GenerateOtp,
    private val dP4MobileTransactionRepository: DP4MobileTransactionRepository
) {
    @Throws(ErrorBundle::class)
    suspend fun execute(userId: String, transactionId: String, secureChannelMessageBody: String, password: String? = null): DP4Mobile {

        val otp = generateOtp.execute(secureChannelMessageBody, password)
        // userId fills the repository's serial argument. HTTP and network failures are thrown
        // there already, so the check below only catches a body that reports failure.
        val dP4Mobile = dP4MobileTransactionRepository.validateTransaction(userId, otp, transactionId)

        if (!dP4Mobile.isSuccessful())
            throw ErrorBundle(DP4MobileException("Accept transaction network call was not successful"),
                -14000)

        return dP4Mobile
    }
}
