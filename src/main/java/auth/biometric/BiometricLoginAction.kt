/*
 * Registers the view model's biometric user through its add-user use case, then records biometrics
 * as the saved login method.
 */
package auth.biometric

import com.lorvito.domain.entity.LoginMethod

class BiometricLoginAction(private val viewModel: ActivateBiometricViewModel) {
    suspend fun run() {
        viewModel.addNewBiometricUserUseCase.execute(
            viewModel.encryptedUsers,
            viewModel.biometricUser!!,
            viewModel.userList()
        )
        viewModel.appPreferences.loginMethod = LoginMethod.WITHBIOMETRICS
    }
}
