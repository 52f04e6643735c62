/*
 * Backs a login screen by holding Compose state for the username, password, login method and
 * prompt flags. It turns either a decrypted biometric user or typed credentials into a UserData
 * before calling the caller's onSuccess. In the biometric path, authenticateWithConfig wraps
 * authenticateWithBiometric, whose decrypted list lands in userList on the main thread;
 * onSingleUserFound then logs in directly or waits for a choice. biometric and uiDialogs are
 * lateinit and must be assigned before the methods that use them. App-wide LiveData is observed
 * forever from observeAppState and detached in onCleared, while scanned codes are decoded on IO
 * and navigation runs on the main thread.
 */
package app.login.biometric

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.biometric.BiometricConfig
import app.biometric.BiometricCrypto
import app.devicebinding.errors.ErrorMessageResolver
import app.ui.PasswordPolicy
import ch.ti8m.vascowrapper.VascoWrapper
import ch.ti8m.vascowrapper.exception.ErrorBundle
import ch.ti8m.vascowrapper.usecase.crontocode.entity.CrontoCodeObject
import ch.ti8m.vascowrapper.usecase.transaction.entity.ParsedTransaction
import com.lorvito.domain.entity.BiometricUser
import com.lorvito.domain.entity.EncryptedBiometricUsers
import com.lorvito.domain.entity.LoginMethod
import com.lorvito.domain.entity.MaintenanceMessage
import com.lorvito.domain.entity.PushData
import com.lorvito.domain.repository.AppPreferences
import com.lorvito.domain.repository.SystemStateRepository
import com.lorvito.domain.usecase.CustomKeyboardNotification
import com.lorvito.domain.usecase.DecryptBiometricUserList
import com.lorvito.domain.usecase.GetEncryptedBiometricUsers
import com.lorvito.domain.usecase.RemoveAllBiometricUsers
import com.lorvito.domain.usecase.RemoveAllFingerprintUsersForMigration
import com.lorvito.smartbanking.app.App
import com.lorvito.smartbanking.app.ui.pelderex.util.UserData
import push2.PushHandler
import cronto.CrontoScanner
import user.validation.countryCodeOf
import user.validation.isTestUser
import dialogs.UiDialogs
import com.google.gson.Gson as JsonCodec
import com.google.gson.JsonParser
import logging.AppLogger
import javax.inject.Named
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/**
 * Implements CoroutineScope with its own job, so bare launch calls use this scope and are
 * cancelled in onCleared; a few methods use viewModelScope instead.
 */
class BiometricLoginViewModel(
    private val appPreferences: AppPreferences,
    private val vascoWrapper: VascoWrapper,
    val pushHandler: PushHandler,
    private val systemStateRepository: SystemStateRepository,
    private val getEncryptedBiometricUsers: GetEncryptedBiometricUsers,
    private val decryptBiometricUserList: DecryptBiometricUserList,
    private val removeAllFingerprintUsersForMigration: RemoveAllFingerprintUsersForMigration,
    private val removeAllBiometricUsers: RemoveAllBiometricUsers,
    @Named("userAgent") val userAgent: String,
    private val errorBundleResolver: ErrorMessageResolver
) : ViewModel(), CoroutineScope {

    /**
     * The init block sets this to null, and scanCrontoCode stores each decoded result here before
     * reading it back.
     */
    val crontoScanner = CrontoScanner<CrontoCodeObject>()
    /**
     * Read only by hasEncryptedBiometricUsers, to turn the stored JSON string into
     * EncryptedBiometricUsers.
     */
    private val serializer = JsonCodec()
    /**
     * Must be assigned before fetchEncryptedUsers, authenticateWithBiometric or registerBiometrics
     * run; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var biometric: BiometricCrypto
    /**
     * handleError shows ErrorBundle failures through this. checkFingerprintMigration checks
     * isInitialized because init calls it before any outside code can assign this.
     */
    lateinit var uiDialogs: UiDialogs

    private val job = Job()

    /**
     * Main plus job: results from bare launch calls can write Compose state directly, and heavier
     * calls switch to Dispatchers.IO explicitly.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Assigned at the end of init and built with viewModelScope.
     */
    private val customKeyboardNotification: CustomKeyboardNotification

    /**
     * Set by loginWithUser or login just before onSuccess is called; reading it before either has
     * succeeded throws.
     */
    lateinit var userData: UserData

    var appNeedsUpdate = MutableLiveData(false)
    var osNotSupported = MutableLiveData(false)
    val errorEvents = MutableLiveData<PushData>(null)
    val confirmedEvents = MutableLiveData<PushData>(null)
    val customKeyboardState = MutableLiveData(false)

    var biometricUsers by mutableStateOf(ArrayList<PushData>())
    /**
     * Filled on IO by fetchEncryptedUsers; stays null until then, or if that fetch fails.
     */
    var encryptedUsers: EncryptedBiometricUsers? = null
    /**
     * Replaced on the main thread with the decrypted list; both UserData builders copy it into a
     * new ArrayList.
     */
    var userList by mutableStateOf<List<BiometricUser>>(emptyList())

    var loading by mutableStateOf(false)
    var biometricEnabled by mutableStateOf(false)
    var biometricPromptVisible by mutableStateOf(false)
    var errorShown by mutableStateOf(false)
    var inProgress by mutableStateOf(false)
    var keyboardVisible by mutableStateOf(false)
    /**
     * Not Compose state; read only by buildUserDataFromInput.
     */
    var rememberUser = false

    /**
     * Mirrors appPreferences.loginMethod: changeLoginMethod writes both, and refreshLoginMethod
     * reloads this from preferences.
     */
    var loginMethod by mutableStateOf(LoginMethod.WITHCREDENTIALS)
    var autoLoginEnabled by mutableStateOf(false)

    var username by mutableStateOf("")
    var password by mutableStateOf("")
    var deviceCode by mutableStateOf("")

    var maintenanceMessage by mutableStateOf<MaintenanceMessage?>(null)

    var biometricAvailable by mutableStateOf(false)
    var waitingForBiometric by mutableStateOf(false)
    var keyboardRequired by mutableStateOf(false)

    /**
     * The JvmName keeps this private function from clashing on the JVM with the
     * setBiometricPromptVisible accessor generated for the delegated property.
     */
    @JvmName("applyBiometricPromptVisible")
    private fun setBiometricPromptVisible(visible: Boolean) {
        biometricPromptVisible = visible
    }

    init {
        // Order matters here. checkFingerprintMigration runs while uiDialogs is still unassigned,
        // so removal for migration can happen, but no prompt is shown from init.
        crontoScanner.set(null)
        checkFingerprintMigration()
        customKeyboardNotification = CustomKeyboardNotification(appPreferences, viewModelScope)
    }

    /**
     * These are the default callbacks of authenticateWithBiometric, so callers may pass only the
     * ones they need.
     */
    private fun noOpNegative() { }
    private fun noOpSuccess() { }
    private fun noOpError() { }

    private fun useCredentialsLogin() = changeLoginMethod(LoginMethod.WITHCREDENTIALS)
    private fun useCredentialsOnError() = changeLoginMethod(LoginMethod.WITHCREDENTIALS)

    /**
     * ErrorBundle failures clear errorShown, are resolved into a message and shown in a dialog;
     * any other exception is only logged.
     */
    private fun handleError(error: Exception, activity: FragmentActivity? = null) {
        if (error is ErrorBundle) {
            errorShown = false
            val resolvedMessage = errorBundleResolver.resolve(error, null)
            uiDialogs.showError(resolvedMessage)
        } else {
            AppLogger.logException(error)
        }
    }

    /**
     * Exactly one decrypted user logs in at once. Zero or several users, for example two, only set
     * waitingForBiometric, and no login happens yet.
     */
    private fun onSingleUserFound(onSuccess: () -> Unit) {
        if (userList.size == 1) {
            val user = userList.first()
            loginWithUser(user, onSuccess)
        } else {
            waitingForBiometric = true
        }
    }

    /**
     * Does nothing when isEnabled is false. Otherwise it reads the stored users on IO with the
     * biometric helper, and a failure goes to handleError, leaving encryptedUsers unchanged.
     */
    fun fetchEncryptedUsers(isEnabled: Boolean) {
        if (!isEnabled) return
        viewModelScope.launch(Dispatchers.IO) {
            try {
                encryptedUsers = getEncryptedBiometricUsers.execute(biometric)
            } catch (e: Exception) {
                handleError(e)
            }
        }
    }

    /**
     * Runs the decryption use case on IO in this class's scope. onNegativeButton and onError are
     * passed through as given. The lambda that receives the decrypted users stores them and calls
     * onSuccess, and the last lambda shows the fingerprint migration prompt.
     */
    fun authenticateWithBiometric(
        biometricConfig: BiometricConfig,
        onNegativeButton: () -> Unit = ::noOpNegative,
        onSuccess: () -> Unit = ::noOpSuccess,
        onError: () -> Unit = ::noOpError
    ) {
        launch(Dispatchers.IO) {
            decryptBiometricUserList.execute(
                biometric,
                biometricConfig,
                onNegativeButton,
                // The prompt answers on its own thread; the login goes on on the main thread.
                { decryptedUsers -> viewModelScope.launch(Dispatchers.Main) { userList = decryptedUsers; onSuccess() } },
                onError,
                { uiDialogs.showFingerprintMigrationPrompt() }
            )
        }
    }

    fun loginWithUser(user: BiometricUser, onSuccess: () -> Unit) {
        // A username failing isTestUser stops here with an ErrorBundle sent through handleError,
        // and onSuccess is not called.
        if (!isTestUser(user.username)) {
            handleError(ErrorBundle(RuntimeException("Invalid Username"), -1338))
            return
        }
        // Assigned before onSuccess, so the callback already sees this user's data.
        userData = buildUserData(user)
        onSuccess()
    }

    /**
     * Wires the biometric flow: the negative button or an error switches to credential login,
     * while success hands off to onSingleUserFound.
     */
    fun authenticateWithConfig(biometricConfig: BiometricConfig, onSuccess: () -> Unit) {
        authenticateWithBiometric(
            biometricConfig,
            { useCredentialsLogin() },
            { onSingleUserFound(onSuccess) },
            { useCredentialsOnError() }
        )
    }

    fun login(onSuccess: () -> Unit) {
        if (inProgress) rememberUser = true
        if (!isTestUser(username)) {
            handleError(ErrorBundle(RuntimeException("Invalid Username"), -1338))
            return
        }
        // Must come before clearCredentials, because buildUserDataFromInput reads the username and
        // password that clearCredentials then empties.
        userData = buildUserDataFromInput()
        clearCredentials()
        onSuccess()
    }

    /**
     * These observers are held as fields so that observeAppState and onCleared add and remove the
     * very same instances; lambdas created anew at removal would never match.
     */
    private val onlineObserver = Observer<Boolean> { online -> onOnlineChanged(online) }
    private val canLoginObserver = Observer<Boolean> { canLogin -> onCanLoginChanged(canLogin) }
    private val maintenanceObserver = Observer<MaintenanceMessage?> { msg -> maintenanceMessage = msg }
    private val appNeedsUpdateObserver = Observer<Boolean> { appNeedsUpdate.value = it }
    private val osNotSupportedObserver = Observer<Boolean> { osNotSupported.value = it }

    /**
     * Observers use observeForever, so they ignore lifecycle. The same observer instances are
     * reused on each call and removed in onCleared.
     */
    fun observeAppState() {
        // App.context must be the App instance, or this cast throws ClassCastException.
        val appState = (App.context as App).appState
        appState.isOnline.observeForever(onlineObserver)
        appState.getCanLogin().observeForever(canLoginObserver)
        appState.maintenanceMessage.observeForever(maintenanceObserver)
        appState.appNeedsUpdate.observeForever(appNeedsUpdateObserver)
        appState.osNotSupported.observeForever(osNotSupportedObserver)
    }

    private fun onOnlineChanged(online: Boolean) {
        loading = online
    }

    private fun onCanLoginChanged(canLogin: Boolean) {
        biometricEnabled = canLogin
    }

    /**
     * Detaches each observer added by observeAppState, then cancels job, which stops work started
     * by bare launch calls. viewModelScope is cancelled by ViewModel itself.
     */
    override fun onCleared() {
        super.onCleared()
        val appState = (App.context as App).appState
        appState.isOnline.removeObserver(onlineObserver)
        appState.getCanLogin().removeObserver(canLoginObserver)
        appState.maintenanceMessage.removeObserver(maintenanceObserver)
        appState.appNeedsUpdate.removeObserver(appNeedsUpdateObserver)
        appState.osNotSupported.removeObserver(osNotSupportedObserver)
        job.cancel()
    }

    /**
     * Returns the use case's Job so callers can wait on it; customKeyboardState is passed to the
     * use case.
     */
    fun checkCustomKeyboardNotification(context: Context): Job {
        return customKeyboardNotification.isCustomKeyboardNotificationRequired(context, customKeyboardState)
    }

    fun dismissCustomKeyboardNotification() {
        customKeyboardNotification.onDismissCustomKeyboardNotification(customKeyboardState)
    }

    fun checkFingerprintMigration() {
        // The use case runs every time because && evaluates it first; a true result shows the
        // migration prompt only once uiDialogs is assigned.
        if (removeAllFingerprintUsersForMigration.execute() && ::uiDialogs.isInitialized) {
            uiDialogs.showFingerprintMigrationPrompt()
        }
    }

    fun handleCrontoScanError(errorCode: Int) {
        // Only logs: known codes get a fixed message, and any other code is logged together with
        // its number.
        when (errorCode) {
            -4504 -> AppLogger.error("The native library cannot be loaded")
            -4503 -> AppLogger.error("The permission for accessing the camera is not set")
            -4502 -> AppLogger.error("Camera is not available on this device")
            -4500 -> AppLogger.error("An internal error occurred during scanning")
            else -> AppLogger.error("Cronto code scan failed. Code: %1\$s", errorCode)
        }
    }

    fun rejectPushTransaction(pushData: PushData) {
        // Runs on this scope's main dispatcher. parsedTransaction must be non-null, or the !!
        // throws NullPointerException; that is not an ErrorBundle, so handleError only logs it.
        launch {
            try {
                val dp4Mobile = vascoWrapper.rejectTransaction(
                    pushData.id,
                    pushData.parsedTransaction!!.transactionId
                )
                AppLogger.debug("Reject transaction response: %1\$s", dp4Mobile)
            } catch (e: Exception) {
                handleError(e)
            }
        }
    }

    fun removePushNotification(pushData: PushData) {
        launch {
            try {
                pushHandler.addPush(pushData)
                AppLogger.debug("Removed push notification: " + pushData.id)
            } catch (e: Exception) {
                handleError(e)
            }
        }
    }

    /**
     * Also resets inProgress together with the credential fields.
     */
    fun clearCredentials() {
        username = ""
        password = ""
        inProgress = false
    }

    /**
     * Positional arguments: a biometric login passes an empty password, false, true, false and the
     * BiometricUser. A typed login passes the password, rememberUser, false, the password-policy
     * result and null.
     */
    private fun buildUserData(user: BiometricUser): UserData =
        UserData(
            user.username,
            "",
            ArrayList(userList),
            countryCodeOf(user.username),
            false,
            true,
            false,
            user
        )

    /**
     * The seventh argument is the negation of isValidPassword, for example true for a typed
     * password that PasswordPolicy rejects.
     */
    private fun buildUserDataFromInput(): UserData =
        UserData(
            username,
            password,
            ArrayList(userList),
            countryCodeOf(username),
            rememberUser,
            false,
            !PasswordPolicy.isValidPassword(password),
            null
        )

    fun scanCrontoCode(
        crontoCode: String,
        onNavigateToAuthWithCronto: (ParsedTransaction) -> Unit,
        onNavigateToActivationWithScan: (String) -> Unit
    ) {
        // On IO, the wrapper decodes the code and the result is stored in crontoScanner. A result
        // with a parsedTransaction goes to onNavigateToAuthWithCronto; otherwise its deviceCode
        // goes to onNavigateToActivationWithScan. Both callbacks run on the main thread.
        launch(Dispatchers.IO) {
            try {
                val scanned = vascoWrapper.distributeCrontoCode(crontoCode)
                crontoScanner.set(scanned)

                val scanner = crontoScanner.get()!!
                if (scanner.parsedTransaction != null) {
                    val parsedTransaction = scanner.parsedTransaction!!
                    withContext(Dispatchers.Main) { onNavigateToAuthWithCronto(parsedTransaction) }
                } else {
                    // A result with neither a transaction nor a deviceCode ends the coroutine in
                    // handleError, without any navigation.
                    val deviceCode = crontoScanner.get()!!.deviceCode
                        ?: return@launch handleError(RuntimeException("Generic error"))

                    withContext(Dispatchers.Main) { onNavigateToActivationWithScan(deviceCode) }
                }
            } catch (e: Exception) {
                // An ErrorBundle whose reason mentions the missing device fingerprint is wrapped
                // again with its own code, so handleError resolves a different message. Every
                // other failure passes through unchanged.
                if (e is ErrorBundle && e.reason.message?.contains("No device fingerprint stored in preferences") == true) {
                    handleError(ErrorBundle(e, -330))
                } else {
                    handleError(e)
                }
            }
        }
    }

    fun updateHasBiometricUsers() {
        errorShown = hasEncryptedBiometricUsers()
    }

    fun hasEncryptedBiometricUsers(): Boolean {
        // Returns false when nothing is stored. Otherwise the string is parsed as a JSON object,
        // and the container's isEmpty decides the result. A stored string that is not a JSON
        // object makes asJsonObject throw.
        val encryptedUsers = appPreferences.encryptedBiometricUsers ?: return false
        val element = JsonParser.parseString(encryptedUsers).asJsonObject
        return !serializer.fromJson(element, EncryptedBiometricUsers::class.java).isEmpty
    }

    fun toggleBiometricPrompt() = setBiometricPromptVisible(!biometricPromptVisible)

    fun refreshLoginMethod() {
        loginMethod = appPreferences.loginMethod
    }

    fun changeLoginMethod(loginMethod: LoginMethod) {
        // Persisted first, so that a later refreshLoginMethod reads back the same value.
        appPreferences.loginMethod = loginMethod
        this.loginMethod = loginMethod
    }

    /**
     * Calls the receiver's onReceive directly, with a null intent.
     */
    fun triggerNotificationReceiver() {
        (App.context as App).notificationReceiver.onReceive(App.context, null)
    }

    /** Confirms with the biometric prompt that the user can log in with biometrics from now on. */
    fun registerBiometrics(biometricConfig: BiometricConfig, onSuccess: () -> Unit, onFailure: () -> Unit) {
        // The builder block registers both callbacks. The error's two arguments are ignored, so
        // every kind of failure reaches onFailure the same way.
        biometric.authenticate(biometricConfig) {
            onSuccess { onSuccess() }
            onError { _, _ -> onFailure() }
        }
    }
}
