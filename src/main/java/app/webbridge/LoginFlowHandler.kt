/*
 * Runs a login and device-registration flow against a repository of authentication endpoints.
 * Network work runs on the IO dispatcher, and the code switches to Main for WebView and callback
 * work. loginWithBiometric, loginWithCredentials and startRegistration each reset the session,
 * then continue only when accessTargetApplication throws an IamErrorBundle with status -101; that
 * leads to a device challenge or to a credential check. A credential check leads to
 * performSecureChannelLogin, which calls distributeCrontoCode to store crontoCodeObject for
 * verifyLoginChallenge. The lateinit fields must be set by initWebView, loginWithBiometric and
 * distributeCrontoCode before any method that reads them runs, and every failure reaches onError
 * as an integer code on the main thread.
 */
package app.webbridge

import android.util.Base64
import android.webkit.WebView
import app.login.biometric2.BiometricLoginViewModel
import auth.BaseAuthHandler
import ch.ti8m.vascowrapper.VascoWrapper
import ch.ti8m.vascowrapper.exception.ErrorBundle
import ch.ti8m.vascowrapper.usecase.crontocode.entity.CrontoCodeObject
import com.ibm.sdkWrapper.TalratiaSdkHandler
import com.lorvito.domain.entity.BiometricUser
import com.lorvito.domain.entity.iam7.IamErrorBundle
import com.lorvito.domain.entity.iam7.request.DeviceTokenAttributes
import com.lorvito.domain.entity.iam7.request.DeviceTokenData
import com.lorvito.domain.entity.iam7.request.RequestCheckCredentials
import com.lorvito.domain.entity.iam7.request.RequestCheckDeviceChallenge
import com.lorvito.domain.entity.iam7.request.RequestCheckLoginChallenge
import com.lorvito.domain.entity.iam7.request.RequestRegisterDeviceToken
import com.lorvito.domain.entity.iam7.response.AttributesCronto
import com.lorvito.domain.entity.iam7.response.AttributesDefault
import com.lorvito.domain.entity.iam7.response.DeviceChallengeAttributes
import com.lorvito.domain.entity.iam7.response.PrivateKeyResponse
import com.lorvito.domain.repository.Iam7Repository
import com.lorvito.smartbanking.app.ui.pelderex.util.UserData
import com.cyvevex.digipass.sdk.DigipassSDK
import logging.AppLogger
import net.garvevia.ApiUrlHolder
import util.WebViewUtils
import java.nio.charset.Charset
import java.util.UUID
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * secureMode is only forwarded to the wrapper's serial-number handling; userData supplies the
 * username, the password and the saveBiometric flag that picks which callback distributeCrontoCode
 * fires.
 */
class LoginFlowHandler(
    private val repository: Iam7Repository,
    private val baseUrl: String,
    private val vascoWrapper: VascoWrapper,
    private val secureMode: Boolean,
    private val onError: (Int) -> Unit,
    private val userData: UserData,
) : BaseAuthHandler(repository, baseUrl), CoroutineScope {

    /**
     * Parent of every coroutine launched on this scope, so cancelling it cancels them all
     * together.
     */
    private val job = Job()
    /**
     * Rebuilt on each access but always IO plus the same job, so launched work starts off the main
     * thread and methods touching the WebView or callbacks switch to Main themselves.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    /**
     * Reading any of these lateinit fields before it is assigned throws
     * UninitializedPropertyAccessException; this one is assigned by initWebView.
     */
    lateinit var iam7WebView: WebView
    /**
     * Assigned by loginWithBiometric before its try block, so performDeviceChallenge can read the
     * key and token id.
     */
    lateinit var biometricUser: BiometricUser
    lateinit var currentUserSerialNumber: String
    /**
     * Assigned only after the response has a parsed transaction; verifyLoginChallenge takes its
     * otp.
     */
    lateinit var crontoCodeObject: CrontoCodeObject
    /**
     * Set by startRegistration so verifyLoginChallenge ends in key generation instead of
     * onCheckSuccess; generatePrivateKey clears it so a later login takes the normal path.
     */
    private var pendingLogout = false

    override fun getBaseUrl(): String = baseUrl
    override fun getRepository(): Iam7Repository = repository

    /**
     * Runs on Main because a WebView must be used on its UI thread. The bridge is added before
     * loadUrl because a JavaScript interface only appears in pages loaded after it is added.
     */
    suspend fun initWebView(webView: WebView, viewModel: BiometricLoginViewModel) = withContext(
        Dispatchers.Main) {
        AppLogger.info("INIT TOKEN WEB VIEW")
        iam7WebView = webView

        with(iam7WebView.settings) {
            javaScriptEnabled = true
            allowFileAccess = true
            @Suppress("DEPRECATION")
            allowFileAccessFromFileURLs = true
            @Suppress("DEPRECATION")
            allowUniversalAccessFromFileURLs = true
        }

        WebView.setWebContentsDebuggingEnabled(false)
        iam7WebView.addJavascriptInterface(WebKeyBridge(viewModel), "MobileApi")
        WebViewUtils.prepare(iam7WebView)
        // This page defines the TokenHelper object that postGenerateJwt and generatePrivateKey
        // call later, so those calls rely on it having loaded.
        iam7WebView.loadUrl("file:///android_asset/token_helper.html")
    }

    /**
     * The stored key is decoded from Base64 and read as text in the default charset before being
     * passed to the page. This method returns once the script is queued, not when a token exists.
     * IamErrorBundle is caught first so its own status code is reported; any other failure becomes
     * -201.
     */
    suspend fun performDeviceChallenge() {
        try {
            val privateKey =
                biometricUser.jsonObject.ecPrivateKeyAsPEM.toByteArray(Charsets.UTF_8)
            val privateKeyDecoded = Base64.decode(privateKey, Base64.NO_WRAP)

            val deviceTokenId = biometricUser.jsonObject.deviceTokenId
            val response = repository.postDeviceChallenge(baseUrl, deviceTokenId)
            // A missing body, an attribute of another type and a null challenge all end as -201.
            val attributes = response.data?.attributes as? DeviceChallengeAttributes
                ?: throw IllegalStateException("Device challenge response data is null")
            val challenge = attributes.challenge ?: throw IllegalStateException("Device challenge response data is null")

            postGenerateJwt(challenge, String(privateKeyDecoded, Charset.defaultCharset()))
        } catch (e: IamErrorBundle) {
            handleError(e, e.iamError.statusCode)
        } catch (e: Exception) {
            handleError(e, -201)
        }
    }

    /**
     * Any failure here, including an IamErrorBundle from the repository, is reported as -201
     * rather than its own status.
     */
    suspend fun performSecureChannelLogin(
        onVascoCodeShow: () -> Unit, onCrontoCheckRequired: () -> Unit
    ) {
        try {
            val response = repository.postLoginChallenge(baseUrl)
            val attributes = response.data?.attributes as? AttributesCronto
            val secureChannelChallenge = attributes?.secureChannelChallenge
                ?: throw IllegalStateException("Secure challenge data is null")

            val secureChannelResponse = DigipassSDK.parseSecureChannelMessage(secureChannelChallenge)
            // A nonzero return code from the parser aborts before any state is written.
            if (secureChannelResponse.returnCode != 0) {
                throw IllegalStateException("Decrypting secure channel message response failed.")
            }

            currentUserSerialNumber = secureChannelResponse.message.serialNumber
            // distributeCrontoCode catches all of its own exceptions, so the serial-number call
            // below still runs after a failed distribution.
            distributeCrontoCode(secureChannelChallenge, onVascoCodeShow, onCrontoCheckRequired)
            vascoWrapper.handleSerialNumber(secureMode, currentUserSerialNumber)
        } catch (e: Exception) {
            handleError(e, -201)
        }
    }

    /**
     * Each call makes new random UUIDs for the key id and the token, so a retry registers a
     * different device token.
     */
    suspend fun registerDevice(
        privateKeyResponse: PrivateKeyResponse,
        apiUrlHolder: ApiUrlHolder,
        saveUserData: (String, String, String) -> Unit,
        onRegistrationSuccess: () -> Unit
    ) {
        try {
            val keyId = UUID.randomUUID().toString()
            val token = UUID.randomUUID().toString()

            val deviceTokenAttributes =
                DeviceTokenAttributes(keyId, token, privateKeyResponse.publicKey)

            val deviceTokenData = DeviceTokenData(
                attributes = deviceTokenAttributes
            )

            val requestRegisterDeviceToken = RequestRegisterDeviceToken(deviceTokenData)
            // Uses the holder's resolved URL instead of baseUrl; a null URL aborts before any
            // request is sent.
            val url = apiUrlHolder.resolvedApiUrl ?: throw IllegalStateException("Base url is null")
            val response =
                repository.registerDevice(url, requestRegisterDeviceToken)
            val attributes = response.data
                ?: throw IllegalStateException("Register device response data is null")

            // Strips CR and LF so the key is one line, e.g. "AB\r\nCD" becomes "ABCD". NO_WRAP
            // then keeps the Base64 output on a single line too.
            val cleanedPrivateKey = privateKeyResponse.privateKey.replace("\r".toRegex(), "")
                .replace("\n".toRegex(), "")
            val privateKeyEncoded =
                Base64.encodeToString(cleanedPrivateKey.toByteArray(), Base64.NO_WRAP)

            val jti = attributes.id ?: throw IllegalStateException("Register device response data is null")
            // Argument order is encoded key, response id, token; the success callback fires only
            // after saving.
            saveUserData(privateKeyEncoded, jti, token)
            AppLogger.debug("register device successful")
            onRegistrationSuccess.invoke()
        } catch (e: Exception) {
            handleError(e, -201)
        }
    }

    /**
     * pendingLogout is set first, so it stays set even when the flow fails later.
     */
    suspend fun startRegistration(
        onConnectionLost: () -> Unit,
        onVascoCodeShow: () -> Unit,
        onCrontoCheckRequired: () -> Unit
    ) {
        try {
            pendingLogout = true
            //cancel session
            val output = repository.cancel(baseUrl)
            TalratiaSdkHandler.createSession(output)

            // access registration application
            repository.accessTargetApplication(baseUrl, "registration_app")
            // A normal return from the access call is treated as an error; only an IamErrorBundle
            // with -101 moves on.
            handleError(
                IllegalStateException("UNKNOWN_REGISTRATION_APP_ERROR"), -201
            )
        } catch (e: IamErrorBundle) {
            when (val statusCode = e.iamError.statusCode) {
                -101 -> {
                    // The session was created just above, so the credential step must not cancel
                    // it again.
                    loginWithCredentials(
                        cancelSession = false,
                        onConnectionLost,
                        onVascoCodeShow,
                        onCrontoCheckRequired
                    )
                }

                else -> {
                    handleError(e, statusCode)
                }
            }
        } catch (e: Exception) {
            handleError(e, -201)
        }
    }

    /**
     * Follows the same pattern as startRegistration, but status -101 leads to the device
     * challenge, and pendingLogout is left unchanged.
     */
    suspend fun loginWithBiometric(biometricUser: BiometricUser) {
        this@LoginFlowHandler.biometricUser = biometricUser
        try {
            val loginState = repository.getLoginState(baseUrl)
            // A login state of 403 logs out first, before the session is recreated.
            if (loginState == 403) {
                repository.logout(baseUrl)
            }

            // get session id
            val output = repository.cancel(baseUrl)
            TalratiaSdkHandler.createSession(output)

            // access targetApp
            repository.accessTargetApplication(baseUrl, "target_app")

            handleError(
                IllegalStateException("UNKNOWN_REGISTRATION_APP_ERROR"), -201
            )
        } catch (e: IamErrorBundle) {
            when (val statusCode = e.iamError.statusCode) {
                -101 -> {
                    performDeviceChallenge()
                }

                else -> {
                    handleError(e, statusCode)
                }
            }
        } catch (e: Exception) {
            handleError(e, -201)
        }
    }

    /**
     * Only the step CRONTO_OTP_REQUIRED continues; a missing or different step throws and is
     * reported as -201.
     */
    suspend fun loginWithCredentials(
        cancelSession: Boolean,
        onConnectionLost: () -> Unit,
        onVascoCodeShow: () -> Unit,
        onCrontoCheckRequired: () -> Unit,
    ) {
        try {
            val loginState = repository.getLoginState(baseUrl)
            if (loginState == 403) {
                repository.logout(baseUrl)
            }

            // False when the caller has already created a session.
            if (cancelSession) {
                //cancel session
                val sessionId = repository.cancel(baseUrl)
                TalratiaSdkHandler.createSession(sessionId)
            }

            //check credentials -> points to security code request
            val response = repository.checkCredentials(
                baseUrl,
                RequestCheckCredentials(userData.username, userData.password),
            )
            val nextAuthStep =
                response.data?.attributes as? AttributesDefault
            AppLogger.debug("Next auth step: ${nextAuthStep?.nextAuthStep ?: "Undefined"} ")
            when (nextAuthStep?.nextAuthStep) {
                "CRONTO_OTP_REQUIRED" -> {
                    performSecureChannelLogin(onVascoCodeShow, onCrontoCheckRequired)
                }

                else -> {
                    throw IllegalStateException("Unexpected auth step: ${nextAuthStep?.nextAuthStep}")
                }
            }
        } catch (e: IamErrorBundle) {
            val statusCode = e.iamError.statusCode
            AppLogger.debug("$statusCode")
            when (statusCode) {
                -204 -> {
                    onConnectionLost.invoke()
                }

                else -> {
                    handleError(e, statusCode)
                }
            }
        } catch (e: Exception) {
            handleError(e, -201)
        }
    }

    /**
     * The callbacks are passed by position: onDeviceChallengeSuccess becomes onVascoCodeShow and
     * onVastoCodeShow becomes onCrontoCheckRequired. userData.saveBiometric therefore picks which
     * one fires. performSecureChannelLogin handles its own errors, so these catches cover only the
     * URL lookup and the challenge check.
     */
    suspend fun verifyDeviceChallenge(
        challenge: String,
        apiUrlHolder: ApiUrlHolder,
        onDeviceChallengeSuccess: () -> Unit,
        onVastoCodeShow: () -> Unit,
    ) {
        try {
            val url = apiUrlHolder.resolvedApiUrl ?: throw IllegalStateException("Base url is null")
            repository.checkDeviceChallenge(url, RequestCheckDeviceChallenge(challenge))
            performSecureChannelLogin(onDeviceChallengeSuccess, onVastoCodeShow)
        } catch (e: IamErrorBundle) {
            handleError(e, e.iamError.statusCode)
        } catch (e: Exception) {
            handleError(e, -201)
        }
    }

    /**
     * A non-blank next step always returns early. MANDATORY_PASSWORD_CHANGE calls
     * passwordChangeCallback, and any other step fires no callback. Only a missing or blank step
     * reaches the pendingLogout choice, and every failure, IamErrorBundle included, is reported as
     * -201.
     */
    suspend fun verifyLoginChallenge(
        passwordChangeCallback: () -> Unit,
        onCheckSuccess: () -> Unit,
    ) {
        try {
            val otp = crontoCodeObject.otp ?: throw IllegalStateException("Otp of crontoCodeObject is null")
            val response = repository.checkLoginChallenge(
                baseUrl, RequestCheckLoginChallenge(otp)
            )

            val nextAuthStep =
                response.data?.attributes as? AttributesDefault
            if (!nextAuthStep?.nextAuthStep.isNullOrBlank()) {
                when (nextAuthStep?.nextAuthStep) {
                    "MANDATORY_PASSWORD_CHANGE" -> {
                        passwordChangeCallback.invoke()
                    }

                    else -> {
                        // do nothing
                    }
                }
                return
            }

            when (pendingLogout) {
                true -> generatePrivateKey()
                false -> onCheckSuccess.invoke()
            }
        } catch (e: Exception) {
            handleError(e, -201)
        }
    }

    /**
     * The field write and the callbacks run on Main. The throw inside withContext propagates to
     * the generic catch and is reported as -501.
     */
    suspend fun distributeCrontoCode(
        token: String,
        onVascoCodeShow: () -> Unit,
        onCrontoCheckRequired: () -> Unit
    ) {
        try {
            val response = vascoWrapper.distributeCrontoCode(token)
            withContext(Dispatchers.Main) {
                AppLogger.debug("distributeCrontoCode() called")

                if (response.parsedTransaction == null) {
                    throw IllegalStateException("CrontoCodeObject is no transaction")
                }

                crontoCodeObject = response

                when (userData.saveBiometric) {
                    true -> onVascoCodeShow.invoke()
                    false -> onCrontoCheckRequired.invoke()
                }
            }
        } catch (e: ErrorBundle) {
            // Code -330 calls handleError with a new -205 bundle but still reports -330. Any other
            // code, e.g. -12, reports -330 through notifyError alone, skipping onErrorHandled.
            if (-330 == e.code) {
                handleError(
                    ErrorBundle(RuntimeException("User does not exist"), -205),
                    -330
                )
            } else {
                notifyError(e, -330)
            }
        } catch (e: Exception) {
            handleError(e, -501)
        }
    }

    /**
     * Backslashes must be doubled before quotes are escaped. In the reverse order a'b becomes a\'b
     * and then a\\'b, and that quote ends the literal.
     */
    private fun postGenerateJwt(challenge: String, privateKey: String) {
        // escape the values so they cannot leave the JavaScript string literals
        val safeChallenge = challenge.replace("\\", "\\\\").replace("'", "\\'")
        val safePrivateKey = privateKey.replace("\\", "\\\\").replace("'", "\\'")
        // post queues the script onto the view's UI thread, because callers run on IO.
        iam7WebView.post {
            WebViewUtils.prepare(iam7WebView)
            iam7WebView.loadUrl("javascript:TokenHelper.generateJWT('$safeChallenge','$safePrivateKey',true);")
        }
    }

    /**
     * Clears saveBiometric and pendingLogout before queuing the script; the generated key comes
     * back through the page, not through this method.
     */
    private suspend fun generatePrivateKey() {
        userData.saveBiometric = false
        pendingLogout = false
        withContext(Dispatchers.Main) {
            WebViewUtils.prepare(iam7WebView)
            iam7WebView.loadUrl("javascript:TokenHelper.generatePrivateKey(true);")
        }
    }

    /**
     * Reports the code but never calls onErrorHandled; only handleError adds that.
     */
    private suspend fun notifyError(e: Exception, errorCode: Int) {
        AppLogger.info("LoginRestHandler: error is $e")
        withContext(Dispatchers.Main) {
            onError.invoke(errorCode)
        }
    }

    /**
     * Runs the error callback first, then the inherited onErrorHandled hook.
     */
    private suspend fun handleError(e: Exception, errorCode: Int) {
        notifyError(e, errorCode)
        onErrorHandled()
    }
}
