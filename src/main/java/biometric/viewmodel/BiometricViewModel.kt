/*
 * Holds the state behind a biometric login screen: a LiveData of encrypted users, a Compose flag
 * for dialog visibility and a UiDialogs handle. Coroutines run on the main dispatcher under one
 * Job. fetchEncryptedUsers loads users into the LiveData. showBiometricPrompt and authenticate
 * pass decryption to the use case on the IO dispatcher, clearing the dialog flag before forwarding
 * cancel, error or removal callbacks.
 */
package biometric.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.biometric.BiometricConfig
import app.biometric.BiometricCrypto
import com.lorvito.domain.entity.BiometricUser
import com.lorvito.domain.entity.EncryptedBiometricUsers
import com.lorvito.domain.repository.AppPreferences
import com.lorvito.domain.usecase.AddNewBiometricUser
import com.lorvito.domain.usecase.DecryptBiometricUserList
import com.lorvito.domain.usecase.GetEncryptedBiometricUsers
import dialogs.UiDialogs
import logging.AppLogger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Loads the encrypted biometric users and runs biometric decryption through the domain use cases.
 */
class BiometricViewModel(
    private val addNewBiometricUser: AddNewBiometricUser,
    val getEncryptedBiometricUsers: GetEncryptedBiometricUsers,
    private val appPreferences: AppPreferences,
    private val decryptBiometricUserList: DecryptBiometricUserList
) : ViewModel(), CoroutineScope {
    /**
     * Parent of every coroutine launched here; authenticate changes only the dispatcher, so its
     * work is still a child of this Job.
     */
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private val _usersLiveData: MutableLiveData<EncryptedBiometricUsers> = MutableLiveData()

fun getUsersLiveData(): MutableLiveData<EncryptedBiometricUsers> = _usersLiveData
    /**
     * Backed by Compose state, so composables reading isDialogVisible recompose when the
     * authenticate callbacks reset it.
     */
    private val _dialogVisible: MutableState<Boolean> = mutableStateOf(false)
    fun isDialogVisible(): Boolean = _dialogVisible.value
    fun setDialogVisible(value: Boolean) { _dialogVisible.value = value }
    /**
     * Must be set through setUiDialogs before getUiDialogs is called, or the lateinit access
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var uiDialogs: UiDialogs
fun getUiDialogs(): UiDialogs = uiDialogs
    fun setUiDialogs(uiDialogs: UiDialogs) { this.uiDialogs = uiDialogs }

    fun fetchEncryptedUsers(biometric: BiometricCrypto){
        launch {
            try {
                // Runs on Dispatchers.Main from the scope context, as LiveData.setValue requires.
                // Any exception from execute is caught and logged, not rethrown, so the last value
                // stays.
                _usersLiveData.setValue(getEncryptedBiometricUsers.execute(
                    biometric
                ))
            }catch (e: Exception){
                AppLogger.error(e)
            }

        }
    }

    /** The prompt over the stored users: the user's finger opens their list, which goes to [onUsersSelected]. */
    fun showBiometricPrompt(
        encryptedUsers: BiometricCrypto,
        config: BiometricConfig,
        onUsersSelected: (ArrayList<BiometricUser>) -> Unit,
        onCancel: () -> Unit,
    ) = authenticate(encryptedUsers, config, onNegativeButton = onCancel, onSuccess = {
        @Suppress("UNCHECKED_CAST")
        onUsersSelected(it as ArrayList<BiometricUser>)
    }, onError = onCancel, onBiometricRemoved = onCancel)

    /**
     * Wraps the cancel, error and removal callbacks so each first sets the dialog flag to false.
     * onSuccess is passed through unchanged and leaves the flag as it was.
     */
    fun authenticate(
        biometric: BiometricCrypto,
        biometricConfig: BiometricConfig,
        onNegativeButton: () -> Unit = {}, // Optional, default empty
        onSuccess: (ArrayList<*>) -> Unit = {}, // Optional, default no-op
        onError: () -> Unit = {}, // Optional, default no-op
        onBiometricRemoved: () -> Unit // Required
    ) {

        launch(Dispatchers.IO) {
           decryptBiometricUserList.execute(biometric, biometricConfig, onNegativeButton = {
               _dialogVisible.value = false
               onNegativeButton()
           }, onSuccess = onSuccess, onError = {
               _dialogVisible.value = false
               onError()
           }, onBiometricRemoved = {
               _dialogVisible.value = false
               onBiometricRemoved()
           })
        }
    }
}
