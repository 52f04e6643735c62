/*
 * Builds ActivateBiometricViewModel instances for the androidx ViewModelProvider, handing each one
 * the dependencies that injection supplied to this factory's constructor. Asking for any other
 * class makes create throw IllegalArgumentException.
 */
package auth.biometric

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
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
import javax.inject.Inject
import javax.inject.Named
import net.garvevia.ApiUrlHolder

class Iam7ViewModelFactory @Inject constructor(
    private val vascoWrapper: VascoWrapper,
    private val iam7ErrorBundleResolver: DeviceBindingErrorMapper,
    private val iam7Repository: Iam7Repository,
    private val systemStateRepository: SystemStateRepository,
    private val addNewBiometricUser: AddNewBiometricUser,
    private val appPreferences: AppPreferences,
    private val baseUrl: ApiUrlHolder,
    private val errorBundleResolver: ErrorMessageResolver,
    @Named("userAgent") private val userAgent: String,
    private val decryptBiometricUserList: DecryptBiometricUserList,
    private val getEncryptedBiometricUsers: GetEncryptedBiometricUsers,
    private val documentReaderSdk: DocumentReaderManager,
) :
    ViewModelProvider.Factory {
    /**
     * The when yields a concrete view model that is cast to T with no runtime check of the
     * generic; the cast holds because the only branch that returns runs when modelClass is
     * assignable from ActivateBiometricViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>) = when {
        // Arguments are passed by position in the order the view model's constructor declares
        // them, and a new instance is built on every call, so keeping one per scope is left to
        // ViewModelProvider.
        modelClass.isAssignableFrom(ActivateBiometricViewModel::class.java) -> ActivateBiometricViewModel(
            vascoWrapper,
            iam7ErrorBundleResolver,
            iam7Repository,
            systemStateRepository,
            addNewBiometricUser,
            appPreferences,
            baseUrl,
            errorBundleResolver,
            userAgent,
            decryptBiometricUserList,
            getEncryptedBiometricUsers,
            documentReaderSdk
        )

        else -> throw IllegalArgumentException("Unknown ViewModel class")
    } as T
}
