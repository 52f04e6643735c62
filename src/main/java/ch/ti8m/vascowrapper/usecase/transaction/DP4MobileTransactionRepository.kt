/*
 * Calls the DP4Mobile REST API. Each method appends a fixed path to vascoWrapperUrl, forwards its
 * arguments and returns the response body. Rejection and validation share the cronto-response path
 * but use different API methods. Apart from getUserInfo, a non-success status or a missing body
 * becomes RestCallNotSuccessfulException. registerPush reports every failure with one generic
 * message. The other checked calls rethrow UnknownHostException unchanged, which lets callers tell
 * a host lookup failure apart from other errors.
 */
package ch.ti8m.vascowrapper.usecase.transaction

import ch.ti8m.vascowrapper.exception.RestCallNotSuccessfulException
import ch.ti8m.vascowrapper.usecase.DP4MobileRestApi
import ch.ti8m.vascowrapper.usecase.transaction.entity.dp4Mobile.DP4Mobile
import java.net.UnknownHostException

class DP4MobileTransactionRepository(
    private val dp4MobileApi: DP4MobileRestApi,
    private val vascoWrapperUrl: String
) {

    suspend fun getUserInfo(action: String, serialNumber: String, sequenceNumber: String, otp: String): DP4Mobile {
        val response = dp4MobileApi.getUserInfo("${vascoWrapperUrl}cronto-device-info", action, serialNumber, sequenceNumber, otp)
        // Unlike the other calls, the status is not checked here, and a null body makes !! throw
        // NullPointerException.
        return response.body()!!
    }

    suspend fun registerPush(action: String, serialNumber: String, sequenceNumber: String, signedVascoNotificationIdentifier: String): DP4Mobile {
        try {
            val response = dp4MobileApi.registerPush(
                "${vascoWrapperUrl}cronto-notification-id-registration", action,
                serialNumber,
                sequenceNumber,
                signedVascoNotificationIdentifier
            )

            // The exception thrown in the else branch is caught by the catch below, like any other
            // failure.
            return if (response.isSuccessful && response.body() != null)
                response.body()!!
            else
                throw RestCallNotSuccessfulException("registerPush not successful: ${response.code()}")
        } catch (e: Exception) {
            // every failure is reported as the generic error below
        }
        // Reached whenever the try block throws. Callers only ever get this message, without the
        // response code and without any UnknownHostException.
        throw RestCallNotSuccessfulException("registerPush was not successful at all!")
    }

    suspend fun getTransactionList(action: String, serialNumber: String, sequenceNumber: String, otp: String): DP4Mobile {
        try {
            val response = dp4MobileApi.transactionList(
                "${vascoWrapperUrl}cronto-transaction-list", action,
                serialNumber,
                sequenceNumber,
                otp
            )

            return if (response.isSuccessful && response.body() != null)
                response.body()!!
            else
                throw RestCallNotSuccessfulException("transactions not successful! ${response.code()}")
        } catch (e: Exception) {
            // The status exception thrown inside the try also lands here. It is replaced by the
            // generic message, so the response code is lost, and only UnknownHostException passes
            // through unchanged.
            throw if (e is UnknownHostException)
                e
            else
                RestCallNotSuccessfulException("get transactions was not successful at all")
        }

    }

    /**
     * The API receives action before serial, the reverse of this method's parameter order.
     */
    suspend fun rejectTransaction(serial: String, action: String, transactionId: String): DP4Mobile {
        try {
            val response = dp4MobileApi.transactionRejection(
                "${vascoWrapperUrl}cronto-response",
                action,
                serial,
                transactionId
            )

            return if (response.isSuccessful && response.body() != null)
                response.body()!!
            else
                throw RestCallNotSuccessfulException("reject transaction not successful: ${response.code()}")
        } catch (e: Exception) {
            throw if (e is UnknownHostException)
                e
            else
                RestCallNotSuccessfulException("reject transaction was not successful at all")
        }

    }

    /**
     * This call takes no action argument. It hits the same cronto-response path as rejection, but
     * through transactionValidation with an OTP.
     */
    suspend fun validateTransaction(serial: String, otp: String, transactionId: String): DP4Mobile {
        try {
            val response = dp4MobileApi.transactionValidation(
                "${vascoWrapperUrl}cronto-response",
                serial,
                otp,
                transactionId
            )

            return if (response.isSuccessful && response.body() != null)
                response.body()!!
            else
                throw RestCallNotSuccessfulException("validate transaction not successful: ${response.code()}")
        } catch (e: Exception) {
            throw if (e is UnknownHostException)
                e
            else
                RestCallNotSuccessfulException("validate transaction was not successful at all!")
        }

    }

    /**
     * Action values that callers pass into the methods above. validateTransaction has no matching
     * constant because it takes no action.
     */
    companion object {
        const val getUserInfoAction = "deviceInfo"
        const val registerPushAction = "notificationRegistration"
        const val getTransactionListAction = "transactionsList"
        const val rejectTransactionAction = "transactionRejection"
    }
}
