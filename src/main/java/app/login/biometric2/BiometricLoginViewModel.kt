/*
 * Runs a login flow driven by a LoginFlowHandler that works against a WebView, and turns the
 * handler's callbacks into one-shot LoginEffect values for the UI to collect from loginEvents.
 * startBiometricLogin must come first: it stores userData, builds the handler and picks one of
 * three flows from the stored user state. Later server results arrive through
 * onPrivateKeyReceived, loginWithJwt and startPasswordLogin. Errors go to a dialog and clear the
 * Compose busy flag.
 */
package app.login.biometric2

import android.webkit.WebView
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.biometric.BiometricCrypto
import app.devicebinding.errors.DeviceBindingErrorMapper
import app.devicebinding.errors.ErrorBundle2
import app.webbridge.LoginFlowHandler
import ch.ti8m.vascowrapper.VascoWrapper
import com.lorvito.domain.entity.BiometricUser
import com.lorvito.domain.entity.LoginMethod
import com.lorvito.domain.entity.PushData
import com.lorvito.domain.entity.iam7.response.PrivateKeyResponse
import com.lorvito.domain.repository.AppPreferences
import com.lorvito.domain.repository.Iam7Repository
import com.lorvito.domain.usecase.AddNewBiometricUser
import com.lorvito.smartbanking.app.App
import com.lorvito.smartbanking.app.ui.pelderex.util.UserData
import net.garvevia.ApiUrlHolder
import user.validation.countryCodeOf
import config.AppConfig
import dialogs.UiDialogs
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class BiometricLoginViewModel(
    private val iam7Repository: Iam7Repository,
    val baseUrl: ApiUrlHolder,
    private val vascoWrapper: VascoWrapper,
    val addNewBiometricUser: AddNewBiometricUser,
    val appPreferences: AppPreferences,
    private val iam7ErrorBundleResolver: DeviceBindingErrorMapper
) : ViewModel(), CoroutineScope {

    /**
     * Coroutines started with this class's own launch run on Main under this job, separately from
     * viewModelScope.
     */
    private val job: CompletableJob = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Only a non-null argument replaces this value, so a later call with null keeps the earlier
     * push data.
     */
    var pushData: PushData? = null
        private set
    private lateinit var iam7LoginRestHandler: LoginFlowHandler
    lateinit var biometric: BiometricCrypto
    lateinit var userData: UserData
    lateinit var uiDialogs : UiDialogs

    /**
     * Held as Compose state so reads of isBusy in composition recompose when it changes; it is set
     * true when a login starts and cleared in showError.
     */
    private val busy = mutableStateOf(false)
    var isBusy: Boolean
        get() = busy.value
        set(value) {
            busy.value = value
        }


    sealed class LoginEffect {
        object AcceptCrontoEffect : LoginEffect()
        object NavigateToPelderexEffect : LoginEffect()
        object StartDeviceRegistrationEffect : LoginEffect()
        object NavigateToMandatoryPasswordEffect : LoginEffect()
        object ShowActivateFingerprintEffect : LoginEffect()
    }

    /**
     * A channel created with no capacity is a rendezvous channel, so each send suspends until a
     * collector takes the effect, and receiveAsFlow hands each effect to only one collector.
     */
    private val channel = Channel<LoginEffect>()

    /**
     * Reading this before startBiometricLogin has built the handler throws
     * UninitializedPropertyAccessException.
     */
    val loginToken: String
        get() = iam7LoginRestHandler.currentUserSerialNumber
    val loginEvents: Flow<LoginEffect> = channel.receiveAsFlow()

    // true once the login handler has been created
    private val isRestHandlerReady: Boolean
        get() = ::iam7LoginRestHandler.isInitialized

    /**
     * Prepares the login handler and starts the login flow that matches the stored user state.
     */
    fun startBiometricLogin(userData: UserData, pushData: PushData?, secureMode : Boolean, tokenHelperWebView : WebView) {
        isBusy = true

        pushData?.let {
            this.pushData = it
        }

        // Assigned before initLoginHandler, because that step reads userData.username and passes
        // userData on to the handler.
        this.userData = userData
        initLoginHandler(secureMode)
        App.setSessionActive(false)

        // The branches are tested in order, so saveBiometric wins even when a biometricUser is
        // also stored.
        viewModelScope.launch(Dispatchers.IO) userData@{

            when {

                userData.saveBiometric -> {
                    promptLogin(tokenHelperWebView)
                }
                userData.biometricUser == null -> {
                    // login with username/password
                    loginWithBiometrics(tokenHelperWebView)
                }

                else -> {
                    // a biometric user is already stored
                    enrollBiometricUser(tokenHelperWebView)
                }
            }
        }
    }

    private suspend fun enrollBiometricUser(view : WebView){
        iam7LoginRestHandler.initWebView(
            view,
           this
        )

        // The only caller reaches this method in its else branch, where biometricUser was checked
        // to be non-null.
        val blob = userData.biometricUser!!

        iam7LoginRestHandler.loginWithBiometric(blob)
    }

    private suspend fun promptLogin(webView : WebView) {
        iam7LoginRestHandler.initWebView(
            webView, this)

        // Each callback is a function reference that posts one LoginEffect through launchEffect.
        iam7LoginRestHandler.startRegistration(
            ::startDeviceRegistration,
            ::showActivateFingerprintScreen,
            ::acceptCrontoLogin
        )
    }

    private suspend fun loginWithBiometrics(view : WebView) {

        iam7LoginRestHandler.initWebView(
            view, this)

        // login with username/password
        iam7LoginRestHandler.loginWithCredentials(true,
            ::startDeviceRegistration,
            ::showActivateFingerprintScreen,
            ::acceptCrontoLogin
        )
    }

    private fun navigateToPelderex() =
        launchEffect { LoginEffect.NavigateToPelderexEffect }

    private fun navigateToMandatoryPasswordChange() =
        launchEffect { LoginEffect.NavigateToMandatoryPasswordEffect
        }

    /**
     * The lambda is evaluated inside the coroutine, and send waits there until the UI collects the
     * effect.
     */
    private fun launchEffect(effect: () -> LoginEffect) {
        viewModelScope.launch {
            channel.send(effect())
        }
    }

    /**
     * Registers the device with the received private key.
     */
    internal fun onPrivateKeyReceived(privateKeyResponse: PrivateKeyResponse){

        // Calls that arrive before startBiometricLogin has built the handler are ignored.
        if(isRestHandlerReady){
            viewModelScope.launch(Dispatchers.IO) {
                iam7LoginRestHandler.registerDevice(privateKeyResponse, baseUrl, this@BiometricLoginViewModel::addNewFingerprintUser, this@BiometricLoginViewModel::navigateToPelderex)
            }
        }
    }

    private fun showActivateFingerprintScreen() =
        launchEffect { LoginEffect.ShowActivateFingerprintEffect }

    internal fun showError(errorCode: Int, e: Throwable? = null) {
        // A null message becomes an empty string and the code is converted to text before the
        // dialog bundle is built.
        val errorDescription = iam7ErrorBundleResolver.describeError(errorCode, e)

        val errorBundle = ErrorBundle2.Builder()
            .message(errorDescription.message ?: "")
            .code("" + errorDescription.code)
            .build()

        viewModelScope.launch(Dispatchers.Main) {
            isBusy = false
            uiDialogs.showErrorDialog(errorBundle)
        }
    }

    private fun startDeviceRegistration() =
        launchEffect { LoginEffect.StartDeviceRegistrationEffect }

    /**
     * Picks the API base from the username's country code: an empty code resets baseUrl and
     * returns false, and any other code points baseUrl at the configured server for that code and
     * returns true.
     */
    private fun storeJwtIfPresent(): Boolean {
        val countryCode = countryCodeOf(userData.username)
        return if (countryCode.isEmpty()) {
            baseUrl.reset()
            false
        } else {
            baseUrl.updateApiUrl(AppConfig.serverConfigUrl(), countryCode)
            true
        }
    }

    private fun acceptCrontoLogin() =
        launchEffect { LoginEffect.AcceptCrontoEffect }

    private fun addNewFingerprintUser(userId: String, vascoTokenData: String, userName: String) {

        // ROOT locale keeps the stored key the same on every device language; for example, "Anna"
        // becomes "anna".
        val localUserName = userData.username.lowercase(Locale.ROOT)
        val biometricUser = BiometricUser(localUserName, BiometricUser.DeviceKeys(userId, vascoTokenData, userName))
        userData.biometricUser = biometricUser

        launch {
            withContext(Dispatchers.Default) {
                // Only the BiometricUser entries of the decrypted list are copied into a fresh
                // ArrayList for the use case.
                addNewBiometricUser.execute(biometric, userData.biometricUser!!, ArrayList(userData.decryptedBiometricUserList.filterIsInstance<BiometricUser>()))
                // Set only after execute returns, so a thrown exception leaves the login method
                // unchanged.
                appPreferences.loginMethod = LoginMethod.WITHBIOMETRICS
            }
        }
    }

    fun loginWithJwt(jwt : String){

        if(isRestHandlerReady){
            viewModelScope.launch(Dispatchers.IO) {
                iam7LoginRestHandler.verifyDeviceChallenge(jwt, baseUrl, this@BiometricLoginViewModel::showActivateFingerprintScreen, this@BiometricLoginViewModel::acceptCrontoLogin)
            }
        }
    }

    /**
     * Must follow startBiometricLogin, since it uses the handler without the readiness check that
     * loginWithJwt and onPrivateKeyReceived make.
     */
    fun startPasswordLogin() {
        viewModelScope.launch(Dispatchers.IO) {
            iam7LoginRestHandler.verifyLoginChallenge(this@BiometricLoginViewModel::navigateToMandatoryPasswordChange, this@BiometricLoginViewModel::navigateToPelderex)
        }
    }

    private fun initLoginHandler(secureMode: Boolean) {
        storeJwtIfPresent()
        // The handler gets the API URL resolved by the step above, and the !! throws if baseUrl
        // holds none at this point.
        iam7LoginRestHandler = LoginFlowHandler( iam7Repository, baseUrl.resolvedApiUrl!!, vascoWrapper, secureMode,  ::showError, userData)
    }
}
