package auth.biometric

import androidx.lifecycle.ViewModel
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
    private val addNewBiometricUser: AddNewBiometricUser,
    private val appPreferences: AppPreferences,
    private val baseUrl: ApiUrlHolder,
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

    fun userAgent() = userAgent
}
