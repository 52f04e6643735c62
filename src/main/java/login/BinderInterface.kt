package login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.login.biometric2.BiometricLoginViewModel

/** The login view model's factory for the home screen: hands out the view model the DI graph built. */
class BinderInterface(private val viewModel: BiometricLoginViewModel) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(BiometricLoginViewModel::class.java)) return viewModel as T
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
