/*
 * Builds one shared graph of storage, network and use-case objects at construction and exposes
 * each operation as a thin method that hands its arguments to one use case or repository. A single
 * SecurePreferences store backs both the device and the user repository, so the OTP, activation,
 * password and push paths all read and write the same file. Kotlin runs property initializers top
 * to bottom, so every use case is declared below the objects it receives. Suspend methods reach
 * the REST repository; the rest run synchronously. Some use cases are built fresh on each call
 * instead of being held as properties.
 */
package ch.ti8m.vascowrapper

import android.content.Context
import ch.ti8m.vascowrapper.exception.ErrorBundle
import ch.ti8m.vascowrapper.usecase.DP4MobileRestApi
import ch.ti8m.vascowrapper.usecase.crontocode.ActivateInstance
import ch.ti8m.vascowrapper.usecase.crontocode.ActivateLicense
import ch.ti8m.vascowrapper.usecase.crontocode.CheckIfUserAlreadyExists
import ch.ti8m.vascowrapper.usecase.crontocode.DistributeCrontoCode
import ch.ti8m.vascowrapper.usecase.crontocode.GenerateOtp
import ch.ti8m.vascowrapper.usecase.crontocode.ParseSecureChannelMessage
import ch.ti8m.vascowrapper.usecase.crontocode.entity.CrontoCodeObject
import ch.ti8m.vascowrapper.usecase.device.DeviceRepository
import ch.ti8m.vascowrapper.usecase.password.ChangePassword
import ch.ti8m.vascowrapper.usecase.password.IsPasswordWeak
import ch.ti8m.vascowrapper.usecase.push.GetSignedVascoNotificationId
import ch.ti8m.vascowrapper.usecase.push.RegisterPush
import ch.ti8m.vascowrapper.usecase.transaction.AcceptTransaction
import ch.ti8m.vascowrapper.usecase.transaction.DP4MobileTransactionRepository
import ch.ti8m.vascowrapper.usecase.transaction.RejectTransaction
import ch.ti8m.vascowrapper.usecase.transaction.entity.ParsedTransaction
import ch.ti8m.vascowrapper.usecase.transaction.entity.dp4Mobile.DP4Mobile
import ch.ti8m.vascowrapper.usecase.transaction.gettransactions.GenerateGetTransactionsOtp
import ch.ti8m.vascowrapper.usecase.transaction.gettransactions.GetAllParsedTransactions
import ch.ti8m.vascowrapper.usecase.transaction.gettransactions.GetTransactions
import ch.ti8m.vascowrapper.usecase.transaction.parser.DecryptSecureChannelMessageResponse
import ch.ti8m.vascowrapper.usecase.transaction.parser.ParseAllTransactions
import ch.ti8m.vascowrapper.usecase.transaction.parser.ParseTransaction
import ch.ti8m.vascowrapper.usecase.user.GetSequenceNumber
import ch.ti8m.vascowrapper.usecase.user.GetUserInfo
import ch.ti8m.vascowrapper.usecase.user.UserRepository
import ch.ti8m.vascowrapper.util.security.SecurePreferences

/**
 * createdDeviceBindingWhenStoring and enforceHardwareKeyStore are plain constructor parameters
 * rather than properties. They are read only while the fields are initialized, and both default to
 * true.
 */
class VascoWrapper(val context: Context,
                   val securePreferencesFile: String,
                   val dP4MobileRestApi: DP4MobileRestApi,
                   val baseUrl: String,
                   val isRooted: Boolean,
                   val licenseKey: String,
                   val deviceFingerprintSalt: String,
                   createdDeviceBindingWhenStoring: Boolean = true,
                   enforceHardwareKeyStore: Boolean = true,
                   ) {

    /**
     * Must be created first, because the device and user repositories below are both handed this
     * same instance.
     */
    private val securePreferences = SecurePreferences(context, securePreferencesFile, enforceHardwareKeyStore)
    private val deviceRepository: DeviceRepository = DeviceRepository(context, deviceFingerprintSalt, securePreferences)
    /**
     * The wrapper's createdDeviceBindingWhenStoring flag is passed here under the parameter name
     * createDeviceBindingWhenStoring.
     */
    private val userRepository: UserRepository = UserRepository(context, securePreferences, createDeviceBindingWhenStoring = createdDeviceBindingWhenStoring)
    /**
     * Gets only the REST API and base URL, not the preferences, so server calls and local storage
     * stay in separate objects.
     */
    private val dP4MobileTransactionRepository: DP4MobileTransactionRepository =
        DP4MobileTransactionRepository(dP4MobileRestApi, baseUrl)

    // Response Decrypter
    private val decryptSecureChannelMessageResponse: DecryptSecureChannelMessageResponse = DecryptSecureChannelMessageResponse(userRepository, deviceRepository)

    // Use cases
    private val activateLicense = ActivateLicense(licenseKey, userRepository, isRooted)
    /**
     * Activation, OTP generation and the transaction-OTP use case each receive both repositories
     * and share their stored state.
     */
    private val activateInstance = ActivateInstance(userRepository, deviceRepository)
    private val generateOtp = GenerateOtp(userRepository, deviceRepository)
    /**
     * Holds a ParseTransaction that uses the shared decrypter. ParseAllTransactions and the
     * per-call DistributeCrontoCode both reuse this one instance.
     */
    private val parsedTransaction = ParseTransaction(decryptSecureChannelMessageResponse)
    /**
     * Reused by GetTransactions, RegisterPush and GetUserInfo, so all three read the sequence
     * number the same way.
     */
    private val getSequenceNumber = GetSequenceNumber(userRepository)
    private val generateGetTransactionsOtp = GenerateGetTransactionsOtp(userRepository, deviceRepository)
    private val getTransaction = GetTransactions(getSequenceNumber, generateGetTransactionsOtp, dP4MobileTransactionRepository)
    /**
     * Combines OTP generation with single-transaction parsing so that a fetched list can be parsed
     * item by item.
     */
    private val parseAllTransactions: ParseAllTransactions = ParseAllTransactions(generateOtp, parsedTransaction)
    /**
     * Fetches through getTransaction, then parses through parseAllTransactions, so it must be
     * declared after both.
     */
    private val getAllParsedTransactions = GetAllParsedTransactions(getTransaction, parseAllTransactions)
    private val getSignedVascoNotificationId = GetSignedVascoNotificationId(userRepository, deviceRepository)
    private val acceptTransaction = AcceptTransaction(generateOtp, dP4MobileTransactionRepository)
    private val registerPush = RegisterPush(getSequenceNumber, getSignedVascoNotificationId, dP4MobileTransactionRepository)
    private val getUserInfo = GetUserInfo(getSequenceNumber, generateGetTransactionsOtp, dP4MobileTransactionRepository)

    /**
     * Runs locally with no server call. A null password is passed through unchanged to the use
     * case.
     */
    fun generateOtp(crontoCode: String, password: String? = null): String {
        return generateOtp.execute(crontoCode, password)
    }
    /**
     * Does the same fetch as getUnparsedTransactions and then parses the result into a list.
     */
    @Throws(DP4MobileTransactionRepositoryNotInitializedException::class, ErrorBundle::class)
    suspend fun getAllParsedTransactions(userId: String, password: String? = null): List<ParsedTransaction> {
        return getAllParsedTransactions.execute(userId, password)
    }
    fun getDeviceId(): String {
        return deviceRepository.getDeviceId()
    }
    /**
     * The sequence number is returned as a single Byte.
     */
    @Throws(ErrorBundle::class)
    fun getSequenceNumber(userId: String): Byte {
        return getSequenceNumber.execute(userId)
    }
    @Throws(ErrorBundle::class)
    fun getVascoNotificationIdentifier(): String? {
        return deviceRepository.getVascoNotificationIdentifier()
    }

    /**
     * A new ChangePassword is built on every call over the shared repositories. It returns Unit.
     */
    @Throws(ErrorBundle::class)
    fun changePassword(userId: String, currentPassword: String, newPassword: String) {
        return ChangePassword(userRepository, deviceRepository).execute(userId, currentPassword, newPassword)
    }

    /**
     * A new CheckIfUserAlreadyExists is built on every call and is backed only by the user
     * repository.
     */
    fun checkIfUserAlreadyExists(crontoCode: String): Boolean {
        return CheckIfUserAlreadyExists(userRepository).execute(crontoCode)
    }

    /**
     * Works in two steps. The cronto code is first parsed into a secure-channel message, which the
     * shared decrypter then turns into text.
     */
    fun decryptSecureChannelMessageResponse(crontoCode: String): String {
        val message = ParseSecureChannelMessage().execute(crontoCode)

        return decryptSecureChannelMessageResponse.execute(message)
    }

    /**
     * A new DistributeCrontoCode is built on every call, but it reuses the shared license
     * activation, instance activation, OTP and parsing objects.
     */
    @Throws(ErrorBundle::class)
    fun distributeCrontoCode(crontoCode: String, password: String? = null): CrontoCodeObject {
        return DistributeCrontoCode(
            activateLicense,
            activateInstance,
            generateOtp,
            parsedTransaction
        ).execute(crontoCode, password)
    }

    @Throws(ErrorBundle::class)
    fun generateGetTransactionsOtp(userId: String, password: String? = null): String {
        return generateGetTransactionsOtp.execute(userId, password)
    }

    /**
     * Returns the raw server response from the same GetTransactions used by
     * getAllParsedTransactions, with no parsing step.
     */
    @Throws(DP4MobileTransactionRepositoryNotInitializedException::class, ErrorBundle::class)
    suspend fun getUnparsedTransactions(userId: String, password: String? = null): DP4Mobile {
        return getTransaction.execute(userId, password)
    }

    fun isDeviceActivated(): Boolean {
        return deviceRepository.isDeviceActivated()
    }

    /**
     * A new IsPasswordWeak with no dependencies is built on every call, so this check uses no
     * stored state.
     */
    fun isPasswordWeak(password: String): Boolean {
        return IsPasswordWeak().execute(password)
    }

    /**
     * Reads the sequence number and a signed notification id, then sends them through the
     * transaction repository.
     */
    @Throws(ErrorBundle::class)
    suspend fun registerPush(userId: String): DP4Mobile {
        return registerPush.execute(userId)
    }

    @Throws(ErrorBundle::class)
    fun removeDynamicVector(userId: String) {
        // Goes straight to the user repository without any use case.
        userRepository.removeDynamicVector(userId)
    }

    @Throws(ErrorBundle::class)
    fun removeStaticVector(userId: String) {
        userRepository.removeStaticVector(userId)
    }

    fun setVascoNotificationIdentifier(vascoNotificationIdentifier: String) {
        deviceRepository.setVascoNotificationIdentifier(vascoNotificationIdentifier)
    }

    /**
     * The OTP is produced from the secure-channel message body and the optional password before
     * the transaction repository sends the acceptance.
     */
    @Throws(ErrorBundle::class)
    suspend fun acceptTransaction(userId: String, transactionId: String, secureChannelMessageBody: String, password: String? = null): DP4Mobile {
        return acceptTransaction.execute(userId, transactionId, secureChannelMessageBody, password)
    }

    /**
     * Takes no password and generates no OTP. It declares only the not-initialized exception, not
     * ErrorBundle.
     */
    @Throws(DP4MobileTransactionRepositoryNotInitializedException::class)
    suspend fun rejectTransaction(userId: String, transactionId: String): DP4Mobile {
        return RejectTransaction(dP4MobileTransactionRepository).execute(userId, transactionId)
    }

    @Throws(ErrorBundle::class)
    suspend fun getUserInfo(userId: String, password: String? = null): DP4Mobile {
        return getUserInfo.execute(userId, password)
    }

    /**
     * After a login's secure-channel step: with notifications allowed ([pushEnabled]), the user's
     * token (its serial number) is registered for pushes; a failed registration is logged.
     */
    suspend fun handleSerialNumber(pushEnabled: Boolean, serialNumber: String) {
        // Returns before any network call when pushes are not enabled.
        if (!pushEnabled) return
        // Failures of any Exception type are caught here, including ErrorBundle, and are not
        // rethrown. The caller therefore never sees a registration error, and the returned
        // response is discarded.
        try {
            registerPush(serialNumber)
        } catch (e: Exception) {
            logging.AppLogger.error("push registration failed", e)
        }
    }
}
