/*
 * Builds BiometricViewModel for ViewModelProvider from four injected dependencies, passing them to
 * its constructor in the same order.
 */
package biometric.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lorvito.domain.repository.AppPreferences
import com.lorvito.domain.usecase.AddNewBiometricUser
import com.lorvito.domain.usecase.DecryptBiometricUserList
import com.lorvito.domain.usecase.GetEncryptedBiometricUsers
import javax.inject.Inject

/**
 * Factory for creating [BiometricViewModel] with constructor dependencies.
 */

class BiometricViewModelFactory @Inject constructor(
    private val addNewBiometricUser: AddNewBiometricUser,
    private val getEncryptedBiometricUsers: GetEncryptedBiometricUsers,
    private val appPreferences: AppPreferences,
    private val decryptBiometricUserList: DecryptBiometricUserList
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts BiometricViewModel itself or any supertype of it, such as
        // ViewModel, so the unchecked cast to T holds.
        if (modelClass.isAssignableFrom(BiometricViewModel::class.java)) {
            return BiometricViewModel(
                addNewBiometricUser,
                getEncryptedBiometricUsers,
                appPreferences,
                decryptBiometricUserList
            ) as T
        }
        // Any other requested class, such as an unrelated ViewModel subclass, ends here.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
