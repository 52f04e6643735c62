package auth.biometric

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.biometric.BiometricManager
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.biometric.BiometricCrypto
import ch.ti8m.vascowrapper.exception.ErrorBundle
import com.lorvito.domain.entity.MaintenanceMessage
import com.lorvito.domain.entity.iam7.IamErrorBundle
import com.lorvito.domain.entity.iam7.request.RequestCheckActivationCode
import com.lorvito.domain.entity.iam7.request.RequestCheckCredentials
import com.lorvito.smartbanking.app.App
import com.lorvito.smartbanking.app.R
import com.lorvito.smartbanking.app.ui.deviceregistration.success.RegistrationSuccessFragment
import dialogs.UiDialogs
import kotlinx.coroutines.launch
import logging.AppLogger
import user.validation.countryCodeOf
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import app.devicebinding.errors.DeviceBindingErrorMapper
import app.devicebinding.errors.ErrorMessageResolver
import app.documentreader.DocumentReaderManager
import ch.ti8m.vascowrapper.VascoWrapper
import com.lorvito.domain.repository.AppPreferences
import com.lorvito.domain.repository.Iam7Repository
import com.lorvito.domain.repository.SystemStateRepository
import com.lorvito.domain.usecase.AddNewBiometricUser
import com.lorvito.domain.usecase.DecryptBiometricUserList
import com.lorvito.domain.usecase.GetEncryptedBiometricUsers
import net.garvevia.ApiUrlHolder
import net.garvevia.CookieConfig
import android.webkit.JavascriptInterface
import com.google.gson.Gson
import com.lorvito.domain.entity.iam7.response.PrivateKeyResponse
import android.webkit.WebView
import app.biometric.BiometricConfig
import app.webscripts.WebCallScripts
import auth.AuthPresenter
import com.cyvevex.digipass.sdk.DigipassSDK
import config.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import com.lorvito.domain.entity.BiometricUser
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import org.json.JSONObject
import state.Level

/**
 * The registration flow's shared view model (activity-scoped): username and password check,
 * OTP, activation codes, device name, biometrics and push, through the login server and the
 * token library. Built by Iam7ViewModelFactory and the DI graph.
 */
class ActivateBiometricViewModel(
    private val vascoWrapper: VascoWrapper,
    private val iam7ErrorBundleResolver: DeviceBindingErrorMapper,
    private val iam7Repository: Iam7Repository,
    private val systemStateRepository: SystemStateRepository,
    val addNewBiometricUserUseCase: AddNewBiometricUser,
    val appPreferences: AppPreferences,
    val baseUrl: ApiUrlHolder,
    private val errorBundleResolver: ErrorMessageResolver,
    private val userAgent: String,
    private val decryptBiometricUserList: DecryptBiometricUserList,
    private val getEncryptedBiometricUsers: GetEncryptedBiometricUsers,
    private val documentReaderSdk: DocumentReaderManager,
) : ViewModel() {

    /** The screens' one-off events, one stream for every registration screen; each screen reacts to its own. */
    sealed class OtpEvent {
        object SuccessEvent : OtpEvent()
        object NavigateNext : OtpEvent()
        object VerifiedEvent : OtpEvent()
        object CancelledEvent : OtpEvent()
        object StartBiometricActivation : OtpEvent()
        object RequestNotificationPermission : OtpEvent()
        object NavigateToUserData : OtpEvent()
        class NavigateToPasswordChange(val callback: (() -> Unit)? = null) : OtpEvent()
        object NavigateBack : OtpEvent()
        object Logout : OtpEvent()
        object StartQrScanner : OtpEvent()
        object Back : OtpEvent()
        object ChangePassword : OtpEvent()
        object Success : OtpEvent()
        object Cancel : OtpEvent()
        object NavigateToHome : OtpEvent()
        object NavigateToConfirmation : OtpEvent()
        object NavigateToOtp : OtpEvent()
        object NavigateToTerms : OtpEvent()
    }

    private val _events = MutableSharedFlow<OtpEvent>(extraBufferCapacity = 16)

    /** The one event stream of the registration screens. */
    val events: SharedFlow<OtpEvent> = _events

    /** Hands an event to the screens collecting [events]. */
    fun sendEvent(event: OtpEvent) {
        _events.tryEmit(event)
    }

    // --- Registration start (DeviceRegistrationStartFragment) ---

    /** Set by the start screen: the registration's dialogs are shown over its activity. */
    var uiDialogs: UiDialogs? = null
    var biometricCrypto: BiometricCrypto? = null
    var biometricAvailable = false
    var newAppFlag = false
    var registrationStarted = false
    var isFromHome = false
    var waitingForAuth = false
    var browserRegistration = false
    var passwordChangeInProgress = false

    var username by mutableStateOf("")
    var password by mutableStateOf("")
    var confirmPassword by mutableStateOf("")
    var isPasswordVisible by mutableStateOf(false)
    var progressVisible by mutableStateOf(false)
    var maintenanceMessage by mutableStateOf<MaintenanceMessage?>(null)

    val finishDialogEvent = MutableLiveData(false)
    val errorDialogEvent = MutableLiveData(false)
    val updateRequiredEvent = MutableLiveData(false)

    /** The device code a registration link handed in (browser registration). */
    var deviceCode: String? = null
        private set

    inner class CodeHandler {
        fun handleDeviceCode(code: String) {
            deviceCode = code
        }
    }

    val codeHandler = CodeHandler()

    inner class UrlProvider {
        /** The login server's address for the user's country (set by the username check). */
        fun getUrl(): String = baseUrl.resolvedApiUrl ?: baseUrl.apiUrlTemplate
    }

    val urlProvider = UrlProvider()

    inner class UpdateDialog {
        fun show(onConfirm: () -> Unit) {
            uiDialogs?.showAppUpdateDialog(onConfirm)
        }
    }

    val updateDialog = UpdateDialog()

    inner class SerialHandler {
        /** The serial number of a scanned activation code: the token the registration goes on with. */
        fun handleSerial(serial: String) {
            serialNumber = serial
        }
    }

    val serialHandler = SerialHandler()

    fun togglePasswordVisibility() {
        isPasswordVisible = !isPasswordVisible
    }

    /** A new registration: the login server's flow starts over. */
    fun startRegistration() {
        registrationStarted = true
        baseUrl.reset()
    }

    /** Takes the app's system state observers of [loadData] off again. */
    private var removeAppStateObservers: (() -> Unit)? = null

    /** The maintenance message and the update notice follow the app's system state. */
    fun loadData() {
        removeAppStateObservers?.invoke()
        val appState = (App.context as App).appState()
        val messageObserver = Observer<MaintenanceMessage?> { maintenanceMessage = it }
        val updateObserver = Observer<Boolean?> { updateRequiredEvent.value = it }
        appState.maintenanceMessage.observeForever(messageObserver)
        appState.appNeedsUpdate.observeForever(updateObserver)
        removeAppStateObservers = {
            appState.maintenanceMessage.removeObserver(messageObserver)
            appState.appNeedsUpdate.removeObserver(updateObserver)
        }
    }

    override fun onCleared() {
        removeAppStateObservers?.invoke()
        removeAppStateObservers = null
        super.onCleared()
    }

    /** Whether biometrics can be used now (the user may have enrolled or removed a finger meanwhile). */
    fun refreshStatus(context: Context) {
        biometricAvailable = BiometricManager.from(context)
            .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS
    }

    /** The app's page in the store. */
    fun performUpdate() {
        val context = App.context
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun handleScannerError(errorCode: Int) {
        showError(ErrorBundle(IllegalStateException("scanner error $errorCode"), errorCode))
    }

    /** A scanned activation code on the start screen: the token library takes it (licence activation). */
    fun processScanResult(scanResult: String, activity: Activity) {
        try {
            deviceCode = vascoWrapper.distributeCrontoCode(scanResult).deviceCode
        } catch (e: ErrorBundle) {
            showError(e)
        }
    }

    /**
     * Username and password at the login server (of the user's country): the next step the
     * server names leads to the OTP step, to the password change or, for a user who has a device
     * already, to the review (the device code); a client in onboarding (the login server's
     * x-isonboarding header, kept with the session's cookies) goes on to the terms, the
     * registration's web page. The OTP step and the review begin with the activation start code.
     */
    fun startVerification(context: Context) {
        progressVisible = true
        baseUrl.updateApiUrl(baseUrl.apiUrlTemplate, countryCodeOf(username))
        viewModelScope.launch {
            try {
                val checked = iam7Repository.checkCredentials(urlProvider.getUrl(), RequestCheckCredentials(username, password))
                val step = checked.meta?.nextAuthStep
                when {
                    step == "MANDATORY_PASSWORD_CHANGE" -> sendEvent(OtpEvent.NavigateToPasswordChange())
                    CookieConfig.cookies()["x-isonboarding"] == "x-isonboarding=true; " -> sendEvent(OtpEvent.NavigateToTerms)
                    step == "SELECTION_REQUIRED" -> {
                        loadActivationStartCode()
                        sendEvent(OtpEvent.NavigateToConfirmation)
                    }
                    else -> {
                        loadActivationStartCode()
                        sendEvent(OtpEvent.NavigateToOtp)
                    }
                }
            } catch (e: IamErrorBundle) {
                progressVisible = false
                showError(ErrorBundle(e.reason, e.iamError.statusCode))
            } catch (e: Exception) {
                progressVisible = false
                showError(ErrorBundle(e, -999))
            }
        }
    }

    /** The error's title and text (by its code) in a dialog over the registration screens. */
    fun showError(error: ErrorBundle) {
        AppLogger.error(error.reason)
        val described = iam7ErrorBundleResolver.describeError(error.code, error.reason)
        uiDialogs?.showAlert(described.title, described.description, cancelable = false)
    }

    // --- Registration success (RegistrationSuccessFragment) ---

    private var successSource: RegistrationSuccessFragment.Source? = null

    fun setSuccessSource(source: RegistrationSuccessFragment.Source) {
        successSource = source
    }

    fun title(): String = App.context.getString(R.string.registration_success_title)

    fun subtitle(): String = App.context.getString(R.string.registration_success_subtitle)

    fun description(): String = App.context.getString(R.string.registration_success_description)

    /** On from the success screen: to the login, or back to the portal that opened the step (RegistrationSuccessFragment). */
    fun continueAction(): () -> Unit = { sendEvent(OtpEvent.NavigateToHome) }

    // --- OTP step (OtpFragment) ---

    private companion object {
        /** The wrong OTPs the login server takes before it locks the registration. */
        const val MAX_OTP_TRIES = 3
    }

    private var otpInProgress = false
    private var otpFailures by mutableStateOf(0)

    /** The OTP of the registration: the token's answer to the activation code ([activationOtp]). */
    inner class OtpState {
        fun value(): String = activationOtp.orEmpty()
    }

    fun otpState() = OtpState()

    fun setOtpValue(value: String) {
        activationOtp = value
    }

    fun setOtpInProgress(inProgress: Boolean) {
        otpInProgress = inProgress
    }

    fun currentOtpRequest() = RequestCheckActivationCode(otpState().value())

    fun remainingTriesText(): String =
        App.context.getString(R.string.otp_remaining_tries, (MAX_OTP_TRIES - otpFailures).coerceAtLeast(0))

    /** The OTP at the login server: a right one opens the activation, a wrong one costs a try. */
    fun retryOtp(request: RequestCheckActivationCode) {
        if (otpInProgress) return
        otpInProgress = true
        viewModelScope.launch {
            try {
                iam7Repository.checkActivationCode(urlProvider.getUrl(), request)
                sendEvent(OtpEvent.VerifiedEvent)
            } catch (e: IamErrorBundle) {
                otpFailures++
                showError(ErrorBundle(e.reason, e.iamError.statusCode))
            } catch (e: Exception) {
                showError(ErrorBundle(e, -999))
            } finally {
                otpInProgress = false
            }
        }
    }

    // --- Device code (DeviceCodeFragment) ---

    /** The activation start code of the login server (type 0), from which the token library makes the device code. */
    private var activationStartCode: String? = null
    private var codeRequested = false

    /** The device code on the screen, for the user to enter at the bank. */
    var subtitle by mutableStateOf("")
        private set

    /** The device code the token library made of the activation start code (its licence activation, once a code). */
    private var startDeviceCode: String? = null

    inner class CodeGenerator {
        /** The device code: the token library's licence activation of the activation start code. */
        val code: String
            get() = startDeviceCode.orEmpty()
    }

    val codeGenerator = CodeGenerator()

    /** The login server's challenge image of this registration (of its activation start challenge), for the code image step. */
    var challengeImage = ""
        private set

    /**
     * The login server's activation start code, before the OTP step and the device code screen: the
     * token library's licence activation makes its device code, the token's first answer.
     */
    private suspend fun loadActivationStartCode() {
        val challenge = iam7Repository.getActivationStartChallenge(urlProvider.getUrl()).data?.attributes
        activationStartCode = challenge?.secureChannelChallenge
        challengeImage = challenge?.challengeImage.orEmpty()
        startDeviceCode = try {
            activationStartCode?.let { vascoWrapper.distributeCrontoCode(it).deviceCode }
        } catch (e: ErrorBundle) {
            showError(e)
            null
        }
        activationOtp = startDeviceCode
        setDeviceCode(codeGenerator.code)
    }

    fun setDeviceCode(code: String) {
        deviceCode = code
        subtitle = if (code.isEmpty()) "" else App.context.getString(R.string.device_code_subtitle, code)
    }

    fun setCodeRequested(requested: Boolean) {
        codeRequested = requested
    }

    fun reportScannerError(errorCode: Int) = handleScannerError(errorCode)

    /** The activation code the bank showed for the device code, scanned: the token library activates its instance. */
    fun handleScannedCode(scanned: String, activity: Activity) {
        viewModelScope.launch {
            try {
                activationOtp = withContext(Dispatchers.IO) { vascoWrapper.distributeCrontoCode(scanned).otp }
                sendEvent(OtpEvent.NavigateNext)
            } catch (e: ErrorBundle) {
                showError(e)
            }
        }
    }

    /**
     * The token's answer to the activation code, which the OTP step sends: the device code of the
     * activation start code (its licence activation), then the OTP of a scanned activation code.
     */
    var activationOtp: String? = null
        private set

    inner class SerialNumberSink {
        fun onSerialNumber(serial: String) {
            serialNumber = serial
        }
    }

    val serialNumberSink = SerialNumberSink()

    // --- Scan start (ScanStartFragment) ---

    private var scanning = false

    /** The scanner may start while no scanned code is being taken. */
    fun isScanEnabled() = !scanning

    /** The events the scan start screen navigates by. */
    fun navigationEvents(): SharedFlow<OtpEvent> = events

    fun onScanError(errorCode: Int) = handleScannerError(errorCode)

    /** A scanned code on the scan start screen: the token library takes it, then on to the next step. */
    fun processMessage(scanned: String) {
        scanning = true
        viewModelScope.launch {
            try {
                val code = withContext(Dispatchers.IO) { vascoWrapper.distributeCrontoCode(scanned) }
                code.otp?.let { activationOtp = it }
                sendEvent(OtpEvent.NavigateNext)
            } catch (e: ErrorBundle) {
                showError(e)
            } finally {
                scanning = false
            }
        }
    }

    inner class ResultHandler {
        fun handleSerialNumber(serial: String) {
            serialNumber = serial
        }
    }

    fun resultHandler() = ResultHandler()

    // --- Device name (DeviceNameFragment) ---

    /** The name the device is registered under at the login server. */
    var name by mutableStateOf("")
        private set

    fun updateName(value: String) {
        name = value
    }

    val isLoading: Boolean get() = loading.value

    /** The password typed on the registration start, for a password change on the way. */
    val oldPassword: String get() = password

    val environment = AppConfig.ServerConfigUrls

    inner class SubmitHandler {
        /**
         * The device's name with the activation: the login server's activation challenge, the
         * token's OTP over it, and both with the name back to the server, which registers the device.
         */
        fun submit(name: String) {
            activationResult.value = null
            viewModelScope.launch {
                val challenge = activationResult.filterNotNull().first()
                try {
                    val otp = withContext(Dispatchers.IO) { vascoWrapper.distributeCrontoCode(challenge).otp }
                    authPresenter().checkActivationChallenge(serialNumber.orEmpty(), otp.orEmpty(), name, false)
                } catch (e: ErrorBundle) {
                    setLoading(false)
                    showError(e)
                }
            }
            authPresenter().fetchActivationChallenge(name)
        }
    }

    val submitHandler = SubmitHandler()

    // --- Biometrics (ActivateBiometricFragment) ---

    /** The hidden token page of the biometrics screen. */
    fun setTokenWebView(webView: WebView) = attachTokenWebView(webView)

    /** True once this device's user is stored under the user's finger. */
    val registrationSuccess = MutableLiveData<Boolean?>()

    /** This registration's user, which [BiometricLoginAction] stores with [userList]. */
    var biometricUser: BiometricUser? = null
    private var selectedUsers = ArrayList<BiometricUser>()

    /** The stored users (opened by the user's finger) that the registration's user joins. */
    fun userList() = selectedUsers

    /** The biometric keys the users' list is stored under. */
    val encryptedUsers: BiometricCrypto get() = biometricCrypto!!

    /**
     * The stored users, opened by the user's finger: the token page makes the device key and the
     * login server registers it (AuthPresenter); this registration's user (its device token) is
     * added to them and the list stored again; then on to the success screen.
     */
    fun setSelectedUsers(users: ArrayList<BiometricUser>) = withDeviceKey {
        viewModelScope.launch {
            val token = deviceToken
            biometricUser = BiometricUser(username.lowercase(Locale.ROOT),
                BiometricUser.DeviceKeys(token?.first.orEmpty(), token?.second.orEmpty(), deviceId))
            selectedUsers = users
            withContext(Dispatchers.Default) { BiometricLoginAction(this@ActivateBiometricViewModel).run() }
            registrationSuccess.value = true
            sendEvent(OtpEvent.SuccessEvent)
        }
    }

    /** Whether the biometrics' confirmation shows. */
    inner class DialogState {
        var visible by mutableStateOf(false)
            private set

        fun show() { visible = true }
        fun dismiss() { visible = false }
        fun reset() { registrationSuccess.value = null }
    }

    val dialogState = DialogState()

    // --- Push (EnablePushFragment) ---

    private var awaitingResult = false

    /** Whether the registration came from a registration link in the browser. */
    fun isRegisteredViaBrowser() = browserRegistration

    fun canUseBiometric() = biometricAvailable

    fun currentUserId() = username

    fun setAwaitingResult(value: Boolean) {
        awaitingResult = value
    }

    /** A browser registration ends on the login. */
    fun completeRegistration() = sendEvent(OtpEvent.NavigateToHome)

    /** Pushes are registered for an activated token. */
    fun needsPushRegistration() = vascoWrapper.isDeviceActivated()

    /** The token's user id (its serial number), under which the transaction server knows the device. */
    fun deviceId() = userId

    /** Whether the transaction server took the device's push notification id. */
    val pushRegistered = MutableLiveData<Boolean?>()

    fun pushCallback(): (Boolean) -> Unit = { registered -> pushRegistered.postValue(registered) }

    inner class PushRegistrar {
        /** The push notification id (the system's push token) to the transaction server for the token's user. */
        fun register(userId: String, token: String?, callback: (Boolean) -> Unit) {
            viewModelScope.launch(Dispatchers.IO) {
                val registered = try {
                    if (vascoWrapper.getVascoNotificationIdentifier() == null && token != null) {
                        vascoWrapper.setVascoNotificationIdentifier(token)
                    }
                    vascoWrapper.registerPush(userId).isSuccessful
                } catch (e: Exception) {
                    AppLogger.error("push registration failed", e)
                    false
                }
                callback(registered)
            }
        }
    }

    fun pushRegistrar() = PushRegistrar()

    // --- Code entry (EnterCrontoCodeFragment) ---

    /** The code the user read off the code image, for the login server's activation. */
    private val validationNumber = mutableStateOf("")

    fun validationNumber(): String = validationNumber.value

    fun setValidationNumber(value: String) {
        validationNumber.value = value
    }

    fun onValidationNumberChanged(value: String) = setValidationNumber(value)

    fun isConfirmEnabled() = validationNumber.value.isNotBlank()

    // --- Code image (CrontoImageFragment) ---

    /** The login server's challenge image (hex) the code image screen shows. */
    var imageData by mutableStateOf("")
        private set

    fun loadImage(hex: String) {
        imageData = hex
    }

    inner class Session {
        /** Leaving the flow: the login server's flow of this registration ends. */
        fun clear() = authPresenter().cancel()
    }

    val session = Session()

    fun userAgent() = userAgent

    // Web registration (BiometricRegistrationStartFragment, its page's client and MobileApi bridge)

    /** The web page's server. */
    val config = AppConfig.ServerConfigUrls

    /** The page's root URL; null means the configured default. */
    class PageSettings(var url: String? = null)

    val settings = PageSettings()

    /** Set by the document reader calls while they run. */
    val isDoingActions = MutableLiveData(false)

    /** Scripts for the page, each under its own id: the fragment runs each id once. */
    val jsInjections = MutableLiveData<Pair<String, String>>()

    val injectedScripts = mutableSetOf<String>()

    fun documentReaderSdk() = documentReaderSdk

    /** The page's result scripts, in order, on the main thread. */
    private fun injectScript(script: String) {
        viewModelScope.launch(Dispatchers.Main) {
            jsInjections.value = Pair(System.nanoTime().toString(), script)
        }
    }

    private val busy = mutableStateOf(false)
    private val processing = mutableStateOf(false)
    private var navigating = false
    private var pageReady by mutableStateOf(false)
    private var initialized = false
    private var permissionGranted: Boolean? = null
    private var passwordChangeActive = false
    private var legacyMode = false
    private var legacyCode: String? = null
    private var cronto = false
    private var challenge: String? = null
    private var tokenWebView: WebView? = null
    private var errorCode: Int? = null
    private var errorMessage: String? = null

    var deviceName: String = ""
        private set
    var deviceId: String = ""
        private set
    var appVersion: String = ""
        private set
    var serialNumber: String? = null
    val userId: String get() = serialNumber.orEmpty()
    var currentPassword: String? = null
    val serverConfig get() = settings
    var userData: String? = null

    /** The users a biometric prompt is to be shown for; the screen clears it once shown. */
    val users = MutableLiveData<List<String>?>()
    val biometricEnabled = MutableLiveData<Boolean?>()

    private val levels = MutableStateFlow<Level>(Level.Low)
    val stateLevels: StateFlow<Level> = levels

    fun setBusy(value: Boolean) { busy.value = value }
    fun setProcessing(value: Boolean) { processing.value = value }
    fun setNavigating(value: Boolean) { navigating = value }
    fun setPasswordChangeActive(value: Boolean) { passwordChangeActive = value }
    fun setLegacyCode(code: String) { legacyCode = code }
    fun setLegacyMode(value: Boolean) { legacyMode = value }
    fun setErrorCode(code: Int) { errorCode = code }
    fun setErrorMessage(message: String) { errorMessage = message }
    fun setCronto(value: Boolean) { cronto = value }
    fun setChallenge(value: String) { challenge = value }
    fun setDeviceName(name: String) { deviceName = name }

    /** The loading screen over the page: while the page is not ready or a call runs. */
    fun isScreenEnabled() = busy.value || processing.value || !pageReady

    fun isInitialized() = initialized

    fun initialize(deviceId: String, appVersion: String) {
        this.deviceId = deviceId.ifEmpty { vascoWrapper.getDeviceId() }
        this.appVersion = appVersion
        initialized = true
    }

    /** Starts from a clean registration: no token serial, no earlier results. */
    fun load() {
        resetState()
        serialNumber = null
    }

    fun onWebViewReady() { pageReady = false }
    fun onPageReady() { pageReady = true }
    fun onRestored() { AppLogger.info("registration page restored, ready: $pageReady") }

    /** Before each page call: clears the previous call's error and flags. */
    fun resetState() {
        errorCode = null
        errorMessage = null
        processing.value = false
        navigating = false
    }

    /** Back (to the login or expired page) is the page's own while a registration runs. */
    fun canHandleBack() = registrationStarted
    fun onBackHandled() = sendEvent(OtpEvent.NavigateBack)

    /** Resets the registration after the screen was locked: the page starts over. */
    fun refreshState() {
        levels.value = Level.Unset
        levels.value = Level.Low
    }

    /** The token library's answer to an activation code the page got from the login server. */
    fun startCronto(secureChannelChallenge: String) = distribute(secureChannelChallenge) { code ->
        WebCallScripts.BiometricResultScripts.activateCrontoScript(code.toString())
    }

    fun startCrontoScan() = sendEvent(OtpEvent.StartQrScanner)

    /** A scanned activation code: its OTP goes to the page. */
    fun processScanResult(scanned: String) = distribute(scanned) { code ->
        WebCallScripts.CrontoRegistrationScripts.crontoScanCompleteScript(code.optString("otp").let { JSONObject.quote(it) })
    }

    private fun distribute(code: String, script: (JSONObject) -> String) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = JSONObject()
            try {
                val crontoCode = vascoWrapper.distributeCrontoCode(code)
                serialNumber = DigipassSDK.parseSecureChannelMessage(code).message.serialNumber
                result.put("success", true)
                crontoCode.deviceCode?.let { result.put("deviceCode", it) }
                crontoCode.otp?.let { result.put("otp", it) }
            } catch (e: ErrorBundle) {
                AppLogger.error("token library refused the code", e)
                withContext(Dispatchers.Main) {
                    setErrorCode(e.code)
                    setErrorMessage(e.code.toString())
                }
                result.put("success", false).put("errorCode", e.code)
            }
            processing.value = false
            injectScript(script(result))
        }
    }

    /** The serial number of the code scanned, for the page's registration. */
    inner class SerialRegistrar {
        fun register(serial: String) { serialNumber = serial }
    }

    val serialRegistrar = SerialRegistrar()

    fun getUserName(): String = userId

    fun openBiometricSetup() = sendEvent(OtpEvent.StartBiometricActivation)

    fun skipBiometric() = injectScript(WebCallScripts.BiometricResultScripts.activateBiometricScript(false))

    inner class BiometricSetup {
        fun start() = openBiometricSetup()
    }

    val biometricSetup = BiometricSetup()

    fun canStartActivation() = biometricAvailable && biometricCrypto != null

    /** Asks for the user's finger (the screen shows the prompt for [users]). */
    fun startBiometricActivation() { users.value = listOf(userId) }

    fun showPrompt(config: BiometricConfig) {
        val crypto = biometricCrypto ?: return setBiometricEnabled(false)
        crypto.authenticate(config) {
            // The prompt answers on its own thread; the page learns it once the device key is registered.
            onSuccess { withDeviceKey { biometricEnabled.postValue(true) } }
            onFailure { _, message -> AppLogger.info("biometric prompt: $message"); biometricEnabled.postValue(false) }
        }
    }

    /** The page learns whether biometrics are now on. */
    fun setBiometricEnabled(enabled: Boolean) {
        injectScript(WebCallScripts.BiometricResultScripts.activateBiometricScript(enabled))
    }

    fun startPushActivation() = sendEvent(OtpEvent.RequestNotificationPermission)

    fun setPermissionGranted(granted: Boolean) {
        permissionGranted = granted
        if (!granted) injectScript(WebCallScripts.BiometricResultScripts.activatePushScript(false))
    }

    /** Registers the token's push notification id with the transaction server. */
    val activationService = ActivationService()

    inner class ActivationService {
        fun startRegistration(userId: String, pushToken: String?, serialNumber: String?) {
            viewModelScope.launch(Dispatchers.IO) {
                val registered = try {
                    if (vascoWrapper.getVascoNotificationIdentifier() == null && pushToken != null) {
                        vascoWrapper.setVascoNotificationIdentifier(pushToken)
                    }
                    vascoWrapper.registerPush(serialNumber ?: userId).isSuccessful
                } catch (e: Exception) {
                    AppLogger.error("push registration failed", e)
                    false
                }
                injectScript(WebCallScripts.BiometricResultScripts.activatePushScript(registered))
            }
        }
    }

    /** The page's registration is done: on to the login screen. */
    fun onRegistrationSuccess() = sendEvent(OtpEvent.NavigateBack)

    /** The hidden page that makes the device key and signs challenges (token_helper.html). */
    fun attachTokenWebView(webView: WebView) {
        tokenWebView = webView
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(TokenPageBridge(), "MobileApi")
        webView.loadUrl("file:///android_asset/token_helper.html")
    }

    /** The token page's answer (it calls MobileApi): the device key it made goes to the login server. */
    inner class TokenPageBridge {
        @JavascriptInterface
        fun generatePrivateKey(value: String) =
            authPresenter().registerDeviceToken(Gson().fromJson(value, PrivateKeyResponse::class.java))
    }

    /** What follows once the login server holds the device key ([onDeviceRegistered]). */
    private var afterDeviceKey: (() -> Unit)? = null

    /** The token page makes the device key (AuthPresenter.requestPrivateKeyGeneration), then [next]. */
    private fun withDeviceKey(next: () -> Unit) {
        afterDeviceKey = next
        authPresenter().requestPrivateKeyGeneration()
    }

    // The login server's registration steps (AuthPresenter) and their results

    private var pinSelected = false
    private var pendingChallenge: String? = null
    private var pendingCallback: (() -> Unit)? = null
    private var presenter: AuthPresenter? = null

    val loading = MutableStateFlow(false)
    val error = MutableStateFlow<Int?>(null)
    val authStep = MutableStateFlow<String?>(null)
    val activationResult = MutableStateFlow<String?>(null)
    val deviceRegistered = MutableStateFlow<Boolean?>(null)

    /** The device token registered with the login server: private key (Base64 PEM), its id and the request id. */
    var deviceToken: Triple<String, String, String>? = null
        private set

    /** The login server's steps for this registration, on the resolved login server URL. */
    fun authPresenter(): AuthPresenter = presenter ?: AuthPresenter(
        iam7Repository,
        baseUrl.resolvedApiUrl ?: baseUrl.apply { updateApiUrl(apiUrlTemplate, countryCode) }.resolvedApiUrl!!,
        vascoWrapper,
        cronto,
        this,
    ).also { presenter = it }

    fun setLoading(value: Boolean) { loading.value = value }
    /** A login server step failed: its code, and its message over the registration screens. */
    fun showError(code: Int) {
        error.value = code
        viewModelScope.launch(Dispatchers.Main) { showError(ErrorBundle(IllegalStateException("login server step failed"), code)) }
    }
    fun showErrorMessage(message: String) { errorMessage = message }
    fun sendAuthStep(json: String) { authStep.value = json }
    fun isPinSelected() = pinSelected
    /** Whether the login server's device token is stored ([saveDeviceToken]). */
    fun isTokenSet() = deviceToken != null
    fun getPendingChallenge() = pendingChallenge
    fun getIam7Repository() = iam7Repository
    fun getWebView(): WebView = tokenWebView!!

    /** A challenge of the login server for the token: kept for the screens and published. */
    fun sendSecureChannelMessage(challenge: String, callback: (() -> Unit)? = null) {
        pendingChallenge = challenge
        pendingCallback = callback
        setLoading(false)
        activationResult.value = challenge
    }

    fun navigateAfterActivation(cronto: Boolean) {
        setLoading(false)
        sendEvent(if (cronto) OtpEvent.NavigateNext else OtpEvent.SuccessEvent)
    }

    fun navigateToPasswordChange(callback: (() -> Unit)? = null) {
        setLoading(false)
        sendEvent(OtpEvent.NavigateToPasswordChange(callback))
    }

    /** The token is to be activated: the user scans the activation letter. */
    fun startCryptoActivation() {
        setLoading(false)
        sendEvent(OtpEvent.StartQrScanner)
    }

    fun showActivationStart() = sendEvent(OtpEvent.NavigateNext)

    fun onPasswordChecked() {
        setLoading(false)
        sendEvent(OtpEvent.VerifiedEvent)
    }

    fun saveDeviceToken(token: String, id: String, requestId: String) {
        deviceToken = Triple(token, id, requestId)
    }

    fun onDeviceRegistered() {
        setLoading(false)
        afterDeviceKey?.invoke()
        afterDeviceKey = null
    }
}
