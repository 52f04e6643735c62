/*
 * Runs the backend side of login and device activation as a chain of steps. Each public method
 * starts a coroutine that calls one repository endpoint, reads `nextAuthStep` or the error status
 * from the reply, and then either hands the result to the view model or starts the next request
 * itself. One path runs startAccessVerification, then checkUsername, then checkPassword. Another
 * runs accessTargetApplication, then requestLoginChallenge, then checkLoginChallenge, and can go
 * on to fetchActivationStartChallenge. Failures go through the three private handlers, which clear
 * loading, log, map the status to a shown code and mostly call finishWithError. All state between
 * steps (serial number, device name, loading, results) lives in the view model.
 */
package auth

import android.util.Base64
import auth.biometric.ActivateBiometricViewModel
import ch.ti8m.vascowrapper.VascoWrapper
import com.ibm.sdkWrapper.TalratiaSdkHandler
import com.lorvito.domain.entity.iam7.IamErrorBundle
import com.lorvito.domain.entity.iam7.request.DeviceTokenAttributes
import com.lorvito.domain.entity.iam7.request.DeviceTokenData
import com.lorvito.domain.entity.iam7.request.RequestCheckActivationChallenge
import com.lorvito.domain.entity.iam7.request.RequestCheckActivationCode
import com.lorvito.domain.entity.iam7.request.RequestCheckLoginChallenge
import com.lorvito.domain.entity.iam7.request.RequestCheckPassword
import com.lorvito.domain.entity.iam7.request.RequestCheckUsername
import com.lorvito.domain.entity.iam7.request.RequestRegisterDeviceToken
import com.lorvito.domain.entity.iam7.response.AttributesCronto
import com.lorvito.domain.entity.iam7.response.PrivateKeyResponse
import com.lorvito.domain.repository.Iam7Repository
import com.cyvevex.digipass.sdk.DigipassSDK
import util.WebViewUtils
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject
import logging.AppLogger
import java.util.UUID
import kotlin.coroutines.CoroutineContext

/**
 * Presenter class for handling iam7 backend communication.
 *
 * @param repository repository for backend calls
 * @param baseUrl base URL of the backend
 * @param vascoWrapper wrapper for handling Vasco messages
 * @param cronto flag whether Cronto is used
 * @param viewModel corresponding view model
 *
 */
class AuthPresenter(
    private val repository: Iam7Repository,
    private val baseUrl: String,
    private val vascoWrapper: VascoWrapper,
    val cronto: Boolean,
    val viewModel: ActivateBiometricViewModel
) : BaseAuthHandler(repository, baseUrl), CoroutineScope {

    /**
     * Every coroutine this presenter launches is a child of this one plain Job, not a
     * SupervisorJob. An exception that escapes any launched block cancels the job, and with it
     * every sibling and every later launch. For that reason each block below catches Exception
     * itself.
     */
    private val job: CompletableJob = Job()

    /**
     * The getter builds a fresh context on each access but always around the same job. Every
     * launch in this class also passes Dispatchers.IO explicitly, so the dispatcher here only
     * matters for a launch that passes none.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    companion object

    fun startAccessVerification(username: String, password: String) {
        // The expected outcome of this block is an IamErrorBundle thrown by the access call. Its
        // status decides the path in handleAccessError, where -101 continues with checkUsername
        // using the same credentials.
        launch(Dispatchers.IO) {
            try {
                viewModel.setLoading(true)
                // The id returned by cancel opens the Talratia session, so the session must exist
                // before the access call is made.
                val sessionId = repository.cancel(baseUrl)
                TalratiaSdkHandler.createSession(sessionId)
                // The target name is fixed to this literal here. The public
                // accessTargetApplication below takes it from the caller instead.
                repository.accessTargetApplication(baseUrl, "pw_or_pin_verification")
                // If we reach this point, the backend call was successful but unexpected
                viewModel.setLoading(false)
                // This success path reports -401 but does not call finishWithError, unlike the
                // -401 branches of the error handlers, so the flow stays open.
                val error = createErrorBundle(RuntimeException("UNKNOWN_ACCESS_TARGET_APP_ERROR"), -401)
                AppLogger.err(error)
                viewModel.showError(-401)
            } catch (e: Exception) {
                handleAccessError(e, username, password)
            }
        }
    }

    /**
     * Completes the device activation with the second OTP and handles the next authentication step.
     *
     * @param serialNumber serial number of the device within the secure channel message
     * @param secondOtp OTP to complete the activation
     */
    fun checkActivationChallenge(serialNumber: String, secondOtp: String, deviceName: String, isPinActivation: Boolean?) {
        // `serialNumber` is not read in this method. The OTP and device name are the only inputs
        // sent to the backend.
        AppLogger.debug("LSASB-1947: checkActivationChallenge")
        launch(Dispatchers.IO) {
            try {
                viewModel.setLoading(true)
                val requestCheckActivationChallenge = RequestCheckActivationChallenge(secondOtp, deviceName)
                val iamResponse =
                    repository.checkActivationChallenge(baseUrl, requestCheckActivationChallenge)
                // A missing `data` throws a NullPointerException here. It is caught below and, not
                // being an IamErrorBundle, ends as -401.
                val nextAuthStep = iamResponse.data!!.attributes.nextAuthStep
                // A null `isPinActivation` counts as false and falls through to the navigation
                // branch.
                if (isPinActivation == true) {
                    // For PIN activation the step is forwarded as JSON even when blank, e.g. a
                    // null step becomes {"nextAuthStep":""}. The method then returns without
                    // clearing loading; the view model owns what happens next.
                    var authStep = ""
                    if (!nextAuthStep.isNullOrBlank()) {
                        authStep = nextAuthStep
                    }
                    val json = JSONObject()
                    json.put("nextAuthStep", authStep)
                    AppLogger.debug(json.toString())
                    viewModel.sendAuthStep(json.toString())
                    return@launch
                }
                // A blank step means activation finished. The cronto flag from the constructor
                // decides where the view model navigates.
                if (nextAuthStep.isNullOrBlank()) {
                    AppLogger.debug("SUCCESS")
                    viewModel.navigateAfterActivation(cronto)
                } else {
                    AppLogger.debug(nextAuthStep)
                    // Only MANDATORY_PASSWORD_CHANGE is acted on. Any other non-blank step is
                    // logged and nothing else happens, and loading stays on.
                    when (nextAuthStep) {
                        "MANDATORY_PASSWORD_CHANGE" -> {
                            AppLogger.debug("MANDATORY_PASSWORD_CHANGE")
                            viewModel.navigateToPasswordChange()
                        }
                    }
                }
            } catch (e: Exception) {
                handleRepositoryError(e)
            }
        }
    }

    /**
     * Starts the activation of the device
     *
     * @param firstOtp the first OTP to activate the device
     */
    fun checkActivationCode(firstOtp: String, isSkipActivation: Boolean?) {
        AppLogger.debug("LSASB-1947: checkActivationCode")
        launch(Dispatchers.IO) {
            try {
                viewModel.setLoading(true)
                val requestCheckActivationCode = RequestCheckActivationCode(firstOtp)
                val iamResponse =
                    repository.checkActivationCode(baseUrl, requestCheckActivationCode)
                val data = iamResponse.data
                // Safe calls here mean a missing `data` or attributes yields null. That lands in
                // the error branch below instead of throwing.
                val nextAuthStep = data?.attributes?.nextAuthStep
                // CRONTO_ACTIVATION_COMPLETE_REQUIRED is the only step accepted after the first
                // OTP. Every other value, null included, ends the flow with -401.
                if (nextAuthStep == "CRONTO_ACTIVATION_COMPLETE_REQUIRED") {
                    viewModel.setLoading(false)
                    AppLogger.debug("CRONTO_ACTIVATION_COMPLETE_REQUIRED")
                    // The activation start screen shows only when skipping was not requested (null
                    // counts as not skipping) and no token is stored. Otherwise the view model's
                    // pending challenge is published as the activation result.
                    if(isSkipActivation != true && !viewModel.isTokenSet()) {
                        viewModel.showActivationStart()
                    } else {
                        viewModel.activationResult.value = viewModel.getPendingChallenge()
                    }
                } else {
                    viewModel.setLoading(false)
                    val error = createErrorBundle(RuntimeException("UNKNOWN_ACCESS_TARGET_APP_ERROR"), -401)
                    AppLogger.err(error)
                    viewModel.showError(-401)
                    finishWithError()
                }
            } catch (e: Exception) {
                // When a token is already stored, the raw exception text is shown as well. The
                // standard status mapping in handleRepositoryError then still runs.
                if (viewModel.isTokenSet()) {
                    viewModel.showErrorMessage(e.toString())
                }
                handleRepositoryError(e)
            }
        }
    }

    /**
     * Handles the process after the first challenge response for login.
     */
    private fun requestLoginChallenge(callback: (() -> Unit)?) {
        // Loading is switched on in the caller's thread before the coroutine starts, unlike most
        // methods here, which do it inside the launch.
        viewModel.setLoading(true)
        launch(Dispatchers.IO) {
            try {
                val iamResponse = repository.postLoginChallenge(baseUrl)
                // The attributes are cast to AttributesCronto. A reply with another attribute type
                // throws ClassCastException and ends in the generic -401 branch below.
                val data = iamResponse.data!!
                val secureChannelChallenge =
                    (data.attributes as AttributesCronto).secureChannelChallenge
                AppLogger.debug("secureChallenge: $secureChannelChallenge")
                // The callback is not run here. It travels with the secure channel message so it
                // can reach checkLoginChallenge later.
                viewModel.sendSecureChannelMessage(secureChannelChallenge, callback)
            } catch (e: Exception) {
                viewModel.setLoading(false)
                AppLogger.err(e)
                if (e is IamErrorBundle) {
                    val status = e.iamError.statusCode
                    AppLogger.debug("$status")
                    // Status -901 is shown as itself and every other status as -401. Both branches
                    // finish the flow.
                    if (status != -901) {
                        val error = createErrorBundle(e, -401)
                        AppLogger.err(error)
                        viewModel.showError(-401)
                        finishWithError()
                    } else {
                        val error = createErrorBundle(e, status)
                        AppLogger.err(error)
                        viewModel.showError(-901)
                        finishWithError()
                    }
                } else {
                    val error = createErrorBundle(e, -401)
                    AppLogger.err(error)
                    viewModel.showError(-401)
                    finishWithError()
                }
            }
        }
    }

    /**
     * Handles the process after the second challenge response for login.
     *
     * @param otp the OTP to check
     * @param callback invoked when the response contains no next step
     */
    fun checkLoginChallenge(otp: String, callback: (() -> Unit)? = null) {
        viewModel.setLoading(true)
        // The request object is built on the calling thread. Only the network call and the
        // handling of its result run in the coroutine.
        val requestCheckLoginChallenge = RequestCheckLoginChallenge(otp)
        launch(Dispatchers.IO) {
            try {
                val iamResponse = repository.checkLoginChallenge(
                    baseUrl,
                    requestCheckLoginChallenge
                )
                val nextAuthStep = iamResponse.data!!.attributes.nextAuthStep
                if (!nextAuthStep.isNullOrBlank()) {
                    AppLogger.debug(nextAuthStep)
                    // Three known steps branch here. Any other non-blank step is treated as an
                    // error and ends the flow with -401.
                    when (nextAuthStep) {
                        "CRONTO_ACTIVATION_START_REQUIRED" -> {
                            viewModel.startCryptoActivation()
                        }
                        "MANDATORY_PASSWORD_CHANGE" -> {
                            viewModel.navigateToPasswordChange(callback)
                        }
                        "CRONTO_ACTIVATION_START_WITHOUT_LETTER_REQUIRED" -> {
                            // This starts a separate coroutine, and its errors go through that
                            // method's own handler, not handleStartError.
                            fetchActivationStartChallenge()
                        }
                        else -> {
                            viewModel.setLoading(false)
                            val error = createErrorBundle(RuntimeException("UNKNOWN_CHECK_LOGIN_CHALLENGE_ERROR"), -401)
                            AppLogger.err(error)
                            viewModel.showError(-401)
                            finishWithError()
                        }
                    }
                } else {
                    // A blank step is success only when a callback was given. The callback then
                    // runs on the IO coroutine, and loading is not cleared here. Without a
                    // callback, a blank step is an error.
                    if (callback != null) {
                        AppLogger.debug("No mandatory password change is needed")
                        callback.invoke()
                    } else {
                        viewModel.setLoading(false)
                        AppLogger.error("Response does not contain any next step")
                        viewModel.showError(-401)
                        finishWithError()
                    }
                }
            } catch (e: Exception) {
                // handleStartError keeps the flow open for -501; the other error paths here end
                // it.
                handleStartError(e)
            }
        }
    }

    /**
     * Starts the device activation process.
     */
    private fun fetchActivationStartChallenge() {
        launch(Dispatchers.IO) {
            try {
                viewModel.setLoading(true)
                val iamResponse = repository.getActivationStartChallenge(baseUrl)
                val data = iamResponse.data!!
                val challenge = (data.attributes as AttributesCronto).secureChannelChallenge
                // The challenge string from the reply is parsed by the SDK. A non-zero return code
                // is turned into an exception, so it lands in the catch block as a -401 failure.
                val secureChannelMessageResponse = DigipassSDK.parseSecureChannelMessage(challenge)
                if (secureChannelMessageResponse.returnCode != 0) {
                    throw java.lang.IllegalStateException("Decrypting secure channel message response failed.")
                }
                val serialNumber = secureChannelMessageResponse.message.serialNumber
                // The serial number is kept on the view model because later activation steps need
                // it after this coroutine ends.
                viewModel.serialNumber = serialNumber
                val rawData = secureChannelMessageResponse.message.rawData
                // Only the raw message data goes to the view model, which is responsible for
                // showing or processing it.
                viewModel.sendSecureChannelMessage(rawData)
            } catch (e: Exception) {
                viewModel.setLoading(false)
                AppLogger.err(e)
                val error = createErrorBundle(e, -401)
                AppLogger.err(error)
                viewModel.showError(-401)
                finishWithError()
            }
        }
    }

    /**
     * Starts the device activation workflow.
     */
    fun fetchActivationChallenge(deviceName: String) {
        // This does the same parse as fetchActivationStartChallenge but uses a different endpoint
        // and also records the device name. Its errors go through handleRepositoryError, so -901
        // and -202 reach the UI unchanged instead of becoming -401.
        launch(Dispatchers.IO) {
            try {
                viewModel.setLoading(true)
                val iamResponse = repository.getActivationChallenge(baseUrl)
                val data = iamResponse.data!!
                val challenge = (data.attributes as AttributesCronto).secureChannelChallenge
                val secureChannelMessageResponse = DigipassSDK.parseSecureChannelMessage(challenge)
                if (secureChannelMessageResponse.returnCode != 0) {
                    throw java.lang.IllegalStateException("Decrypting secure channel message response failed.")
                }
                viewModel.serialNumber = secureChannelMessageResponse.message.serialNumber
                viewModel.setDeviceName(deviceName)
                viewModel.sendSecureChannelMessage(
                    secureChannelMessageResponse.message.rawData
                )
            } catch (e: Exception) {
                handleRepositoryError(e)
            }
        }
    }

    /**
     * Selects authentication method PIN or password and handles the request process.
     *
     * @param password the password to use for account
     */
    fun checkUsername(username: String, password: String) {
        launch(Dispatchers.IO) {
            try {
                viewModel.setLoading(true)
                val requestCheckUsername = RequestCheckUsername(username)
                val iamResponse = repository.checkUsername(
                    baseUrl,
                    requestCheckUsername
                )
                val nextAuthStep = iamResponse.data!!.attributes.nextAuthStep
                // SELECTION_REQUIRED is the only step accepted after the username. Any other value
                // ends the flow with -401.
                if (nextAuthStep == "SELECTION_REQUIRED") {
                    AppLogger.debug("SELECTION_REQUIRED")
                    // The user's earlier choice on the view model picks which selection endpoint
                    // is called. That call completes before checkPassword is started.
                    if (viewModel.isPinSelected()) {
                        repository.selectPIN(baseUrl)
                    } else {
                        repository.selectPassword(baseUrl)
                    }
                    // checkPassword launches its own coroutine, so this block ends here. A failed
                    // password check is reported by checkPassword's own handler.
                    checkPassword(password)
                } else {
                    viewModel.setLoading(false)
                    val error = createErrorBundle(RuntimeException("UNKNOWN_CHECK_USERNAME_ERROR"), -401)
                    AppLogger.err(error)
                    viewModel.showError(-401)
                    finishWithError()
                }
            } catch (e: Exception) {
                handleRepositoryError(e)
            }
        }
    }

    fun checkPassword(password: String) {
        launch(Dispatchers.IO) {
            try {
                viewModel.setLoading(true)
                val requestCheckPassword = RequestCheckPassword(password = password)
                // The reply is not inspected. Any call that returns without throwing counts as a
                // correct password or PIN.
                repository.checkPasswordOrPin(baseUrl, requestCheckPassword)
                viewModel.onPasswordChecked()
            } catch (e: Exception) {
                handleRepositoryError(e)
            }
        }
    }

    fun accessTargetApplication(targetApp: String, callback: (() -> Unit)?) {
        launch(Dispatchers.IO) {
            try {
                // As in startAccessVerification, a normal return is unexpected. The meaningful
                // results arrive as IamErrorBundle statuses in the catch block.
                repository.accessTargetApplication(baseUrl, targetApp)
                // If we reach this point, the backend call was successful but unexpected
                viewModel.setLoading(false)
                val error = createErrorBundle(RuntimeException("UNKNOWN_ACCESS_TARGET_APP_ERROR"), -401)
                AppLogger.err(error)
                viewModel.showError(-401)
            } catch (e: Exception) {
                viewModel.setLoading(false)
                AppLogger.err(e)
                if (e is IamErrorBundle) {
                    val status = e.iamError.statusCode
                    AppLogger.debug("$status")
                    if (status == -901) {
                        val error = createErrorBundle(e, status)
                        AppLogger.err(error)
                        viewModel.showError(-901)
                        finishWithError()
                    } else if (status == -101) {
                        AppLogger.debug("ACCESS_TARGET_APPLICATION_NEEDS_NEXT_STEP_ERROR")
                        AppLogger.debug("Access needed for backend services. Sending login challenge.")
                        // An access token is needed for backend services.
                        requestLoginChallenge(callback)
                    } else {
                        val error = createErrorBundle(e, -401)
                        AppLogger.err(error)
                        viewModel.showError(-401)
                        finishWithError()
                    }
                } else {
                    // For exceptions other than IamErrorBundle, a new RuntimeException goes into
                    // the error bundle instead of `e`. The original is still logged above.
                    val error = createErrorBundle(RuntimeException("UNKNOWN_ACCESS_TARGET_APP_ERROR"), -401)
                    AppLogger.err(error)
                    viewModel.showError(-401)
                    finishWithError()
                }
            }
        }
    }

    /**
     * Handles the process of device token generation after the private key was created in the web view.
     *
     * @param privateKeyResponse an instance containing the private key to generate the device token
     */
    fun registerDeviceToken(privateKeyResponse: PrivateKeyResponse) {
        viewModel.setLoading(true)
        // Both IDs are fresh random UUIDs on every call. The request ID is saved with the token
        // below, while the nonce is only sent to the backend.
        val requestId = UUID.randomUUID().toString()
        // create nonce
        val newDeviceNonce = UUID.randomUUID().toString()
        val deviceTokenData = DeviceTokenData(
            attributes = DeviceTokenAttributes(newDeviceNonce, requestId, privateKeyResponse.publicKey)
        )
        val requestRegisterDeviceToken = RequestRegisterDeviceToken(data = deviceTokenData)
        launch(Dispatchers.IO) {
            try {
                // This uses the view model's repository, not the constructor one.
                val iamResponse = viewModel.getIam7Repository().registerDevice(baseUrl, requestRegisterDeviceToken)
                // create one line string
                val privateKey =
                    privateKeyResponse.privateKey.replace("\r".toRegex(), "")
                        .replace("\n".toRegex(), "")
                // Both `data` and its `id` must be present. If either is null, a
                // NullPointerException sets deviceRegistered to false and ends the flow with -401.
                val deviceId = iamResponse.data!!.id!!
                // The token is the Base64 of the key text with line breaks already stripped. For
                // example, "AB\r\nCD" becomes "ABCD" and then "QUJDRA==". NO_WRAP keeps the result
                // on one line.
                val deviceToken = Base64.encodeToString(privateKey.toByteArray(), Base64.NO_WRAP)
                // The token is stored before onDeviceRegistered runs and before deviceRegistered
                // turns true, so observers of either already find it saved.
                viewModel.saveDeviceToken(deviceToken, deviceId, requestId)
                AppLogger.debug("register device successful")
                viewModel.onDeviceRegistered()
                viewModel.deviceRegistered.value = true
            } catch (e: Exception) {
                viewModel.deviceRegistered.value = false
                handleRepositoryError(e)
            }
        }
    }

    /**
     * Requests private key generation in Web View.
     */
    fun requestPrivateKeyGeneration() {
        // The JavaScript call is posted to the web view's own thread. The method returns at once,
        // before any key exists, so registerDeviceToken has to be called separately once the page
        // delivers the key.
        viewModel.getWebView().post {
            val webView = viewModel.getWebView()
            WebViewUtils.checkWebView(webView)
            // The literal argument `true` is passed to the page function unchanged.
            webView.loadUrl("javascript:TokenHelper.generatePrivateKey(true)")
        }
    }

    /**
     * Handles repository errors, e.g. an invalid second OTP, and shows the error on the UI.
     */
    private fun handleRepositoryError(e: Exception) {
        // Statuses -901 and -202 reach the UI as they are, and every other status or exception
        // type becomes -401. For example, status -202 is shown as -202, while -500 is shown as
        // -401. Every branch ends with finishWithError.
        viewModel.setLoading(false)
        AppLogger.err(e)
        if (e is IamErrorBundle) {
            val status = e.iamError.statusCode
            AppLogger.debug("$status")
            if (status == -901 || status == -202) {
                val error = createErrorBundle(e, status)
                AppLogger.err(error)
                viewModel.showError(status)
                finishWithError()
            } else {
                val error = createErrorBundle(e, -401)
                AppLogger.err(error)
                viewModel.showError(-401)
                finishWithError()
            }
        } else {
            val error = createErrorBundle(e, -401)
            AppLogger.err(error)
            viewModel.showError(-401)
            finishWithError()
        }
    }

    /**
     * Handles error after start of calling the accessTargetApplication endpoint to handle
     * possible errors.
     *
     * @param e the Exception to handle
     * @param username the username of the account
     * @param password the password to be used for the account
     */
    private fun handleAccessError(e: Exception, username: String, password: String) {
        // Loading is cleared first even on the -101 path. checkUsername sets it again when it
        // starts.
        viewModel.setLoading(false)
        AppLogger.err(e)
        if (e is IamErrorBundle) {
            val status = e.iamError.statusCode
            AppLogger.debug("$status")
            if (status == -901) {
                val error = createErrorBundle(e, status)
                AppLogger.err(error)
                viewModel.showError(-901)
                finishWithError()
            } else if (status == -101) {
                // Status -101 is not treated as a failure here. The flow retries with the username
                // and password given to startAccessVerification.
                checkUsername(username, password)
            } else {
                val error = createErrorBundle(e, -401)
                AppLogger.err(error)
                viewModel.showError(-401)
                finishWithError()
            }
        } else {
            // As in accessTargetApplication, exceptions other than IamErrorBundle are bundled as a
            // new RuntimeException, while `e` itself is logged above.
            val error = createErrorBundle(RuntimeException("UNKNOWN_ACCESS_TARGET_APP_ERROR"), -401)
            AppLogger.err(error)
            viewModel.showError(-401)
            finishWithError()
        }
    }

    /**
     * Handles error on device activation and shows the error on the UI
     *
     * @param e the Exception to handle
     */
    private fun handleStartError(e: Exception) {
        viewModel.setLoading(false)
        AppLogger.err(e)
        if (e is IamErrorBundle) {
            val status = e.iamError.statusCode
            AppLogger.debug("$status")
            if (status == -901) {
                val error = createErrorBundle(e, status)
                AppLogger.err(error)
                viewModel.showError(status)
                finishWithError()
            } else if (status == -501) {
                val error = createErrorBundle(e, status)
                AppLogger.err(error)
                viewModel.showError(status)
            } else {
                val error = createErrorBundle(e, -401)
                AppLogger.err(error)
                viewModel.showError(-401)
                finishWithError()
            }
        } else {
            val error = createErrorBundle(e, -401)
            AppLogger.err(error)
            viewModel.showError(-401)
            finishWithError()
        }
    }

    /** The user cancelled: the login server's flow ends. */
    fun cancel() = endFlow()

    /**
     * Logs out from the backend.
     */
    fun logout() {
        // A logout failure is only logged and never shown to the user. Loading is cleared only on
        // that failure path.
        launch(Dispatchers.IO) {
            try {
                repository.logout(baseUrl)
                AppLogger.debug("Successful logout")
            } catch (e: Exception) {
                viewModel.setLoading(false)
                AppLogger.error("LOGOUT ERROR: ", e)
            }
        }
    }

}
