/*
 * Builds the biometric login view model for Android's ViewModelProvider from dependencies injected
 * into the constructor, including a string qualified by the name "userAgent". create checks the
 * requested class, then passes those dependencies on by position; any other class request throws
 * an IllegalArgumentException.
 */
package app.login.biometric

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import ch.ti8m.vascowrapper.VascoWrapper

import com.lorvito.domain.repository.AppPreferences
import com.lorvito.domain.repository.SystemStateRepository
import com.lorvito.domain.usecase.DecryptBiometricUserList
import com.lorvito.domain.usecase.GetEncryptedBiometricUsers
import com.lorvito.domain.usecase.RemoveAllBiometricUsers
import com.lorvito.domain.usecase.RemoveAllFingerprintUsersForMigration

import app.devicebinding.errors.ErrorMessageResolver

import push2.PushHandler

import javax.inject.Inject
import javax.inject.Named

class BiometricViewModelFactory @Inject constructor(
    private val appPreferences: AppPreferences,
    private val vascoWrapper: VascoWrapper,
    private val pushHandler: PushHandler,
    private val systemStateRepository: SystemStateRepository,
    private val getEncryptedBiometricUsers: GetEncryptedBiometricUsers,
    private val removeAllFingerprintUsersForMigration: RemoveAllFingerprintUsersForMigration,
    @param:Named("userAgent") private val userAgent: String,
    private val errorBundleResolver: ErrorMessageResolver,
    private val removeAllBiometricUsers: RemoveAllBiometricUsers,
    private val decryptBiometricUserList: DecryptBiometricUserList
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T: ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also matches supertypes of BiometricLoginViewModel, so a request for
        // ViewModel itself still gets a BiometricLoginViewModel.
        if (modelClass.isAssignableFrom(BiometricLoginViewModel::class.java))
            // Arguments are positional and not in field order (decryptBiometricUserList comes
            // before both removal use cases), so they must follow the view model's own parameter
            // order.
            return BiometricLoginViewModel(appPreferences, vascoWrapper, pushHandler, systemStateRepository, getEncryptedBiometricUsers, decryptBiometricUserList, removeAllFingerprintUsersForMigration, removeAllBiometricUsers, userAgent, errorBundleResolver) as T
        throw IllegalArgumentException("Unknown ViewModel class")
    }

}
