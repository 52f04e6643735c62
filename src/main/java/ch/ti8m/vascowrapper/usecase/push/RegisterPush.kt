/*
 * Registers a user for push notifications through DP4MobileTransactionRepository. execute reads
 * the user's sequence number and the protected notification id, then sends both with the fixed
 * action name notificationRegistration. An unsuccessful response becomes ErrorBundle -14000.
 */
package ch.ti8m.vascowrapper.usecase.push

import ch.ti8m.vascowrapper.exception.ErrorBundle
import ch.ti8m.vascowrapper.usecase.transaction.DP4MobileTransactionRepository
import ch.ti8m.vascowrapper.usecase.transaction.entity.dp4Mobile.DP4Mobile
import ch.ti8m.vascowrapper.usecase.transaction.exception.DP4MobileException
import ch.ti8m.vascowrapper.usecase.user.GetSequenceNumber

class RegisterPush(

    private val getSequenceNumber: GetSequenceNumber,
    private val getSignedVascoNotificationId: GetSignedVascoNotificationId,
    private val dP4MobileTransactionRepository: DP4MobileTransactionRepository
) {
    @Throws(ErrorBundle::class)
    suspend fun execute(userId: String): DP4Mobile {
        val seqNum = getSequenceNumber.execute(userId)
        val vascoNotificationId = getSignedVascoNotificationId.execute(userId)
        val response = dP4MobileTransactionRepository.registerPush(
            "notificationRegistration",
            userId,
            seqNum.toString(),
            vascoNotificationId,
        )
        // Failures from the two earlier calls propagate unchanged; only the network result is
        // checked here.
        if (!response.isSuccessful) {
            throw ErrorBundle(DP4MobileException("Register Push network call was not successful"), -14000)
        }
        return response
    }
}
