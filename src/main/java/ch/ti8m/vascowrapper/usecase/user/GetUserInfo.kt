/*
 * Gathers the user's sequence number and a get-transactions OTP, then asks
 * DP4MobileTransactionRepository for the user's device info and returns the response only when it
 * is usable. An unsuccessful call gives ErrorBundle -14000 and a missing DeviceInfo gives -15000;
 * the success check runs first, so a failed call with no DeviceInfo reports -14000.
 */
package ch.ti8m.vascowrapper.usecase.user

import ch.ti8m.vascowrapper.exception.ErrorBundle
import ch.ti8m.vascowrapper.usecase.transaction.DP4MobileTransactionRepository
import ch.ti8m.vascowrapper.usecase.transaction.entity.dp4Mobile.DP4Mobile
import ch.ti8m.vascowrapper.usecase.transaction.exception.DP4MobileException
import ch.ti8m.vascowrapper.usecase.transaction.gettransactions.GenerateGetTransactionsOtp

class GetUserInfo(
    private val getSequenceNumber: GetSequenceNumber,
    private val generateGetTransactionsOtp: GenerateGetTransactionsOtp,
    private val dP4MobileTransactionRepository: DP4MobileTransactionRepository
) {

    @Throws(ErrorBundle::class)
    suspend fun execute(userId: String, password: String? = null): DP4Mobile {
        // The Byte is sent as its decimal text, e.g. 7 becomes "7" and -3 becomes "-3".
        val sequenceNumber = getSequenceNumber.execute(userId).toString()
        val otp = generateGetTransactionsOtp.execute(userId, password)

        val dp4Mobile = dP4MobileTransactionRepository.getUserInfo("deviceInfo", userId, sequenceNumber, otp)

        if (!dp4Mobile.isSuccessful) {
            throw ErrorBundle(DP4MobileException("Get user info network call was not successful"), -14000)
        }
        if (dp4Mobile.DeviceInfo == null) {
            throw ErrorBundle(DP4MobileException("Device info can not be null!"), -15000)
        }

        return dp4Mobile
    }
}
