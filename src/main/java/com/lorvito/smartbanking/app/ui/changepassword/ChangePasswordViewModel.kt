package com.lorvito.smartbanking.app.ui.changepassword

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.devicebinding.errors.DeviceBindingErrorMapper
import app.devicebinding.errors.ErrorMessageResolver
import ch.ti8m.vascowrapper.exception.ErrorBundle
import com.lorvito.domain.entity.iam7.IamErrorBundle
import com.lorvito.domain.entity.iam7.request.RequestMandatoryPasswordChange
import com.lorvito.domain.repository.AppPreferences
import com.lorvito.domain.repository.Iam7Repository
import dialogs.UiDialogs
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLogger
import registration.DeviceRegistrationListener

/**
 * The password change form: the new password and its repetition, sent to the login server as the
 * mandatory password change of the session in progress (at login or during a registration). A
 * success is reported by [resultEvent]; a refusal shows the server's error.
 */
class ChangePasswordViewModel @Inject constructor(
    private val appPreferences: AppPreferences,
    private val iam7Repository: Iam7Repository,
    private val errorMessageResolver: ErrorMessageResolver,
    private val deviceBindingErrorMapper: DeviceBindingErrorMapper,
) : ViewModel() {

    /** The flow the change is part of: a login, or a device registration. */
    enum class Mode { LOGIN, REGISTRATION }

    private var titleState by mutableStateOf("")
    private var firstValueState by mutableStateOf("")
    private var secondValueState by mutableStateOf("")
    private var passwordVisible by mutableStateOf(false)
    private var confirmationVisible by mutableStateOf(false)
    private var loading by mutableStateOf(false)
    private var modeState by mutableStateOf(Mode.REGISTRATION)
    private var initialized = false
    private var oldPassword = ""
    private var baseUrl = ""
    private var submittedPassword = ""
    private var callback: DeviceRegistrationListener? = null
    private var dialogs: UiDialogs? = null
    private val result = MutableLiveData<Boolean>()

    fun title() = titleState
    fun setTitle(value: String) { titleState = value }
    fun firstValue() = firstValueState
    fun setFirstValue(value: String) { firstValueState = value }
    fun onFirstFieldChanged(value: String) = setFirstValue(value)
    fun secondValue() = secondValueState
    fun setSecondValue(value: String) { secondValueState = value }
    fun onSecondFieldChanged(value: String) = setSecondValue(value)
    fun isPasswordVisible() = passwordVisible
    fun togglePasswordVisibility() { passwordVisible = !passwordVisible }
    fun isConfirmationVisible() = confirmationVisible
    fun togglePasswordConfirmationVisibility() { confirmationVisible = !confirmationVisible }
    fun isLoading() = loading
    fun mode() = modeState
    fun setMode(value: Mode) { modeState = value }
    fun setOldPassword(value: String) { oldPassword = value }
    fun setBaseUrl(value: String) { baseUrl = value }
    fun setCallback(value: DeviceRegistrationListener) { callback = value }
    fun attachDialogs(uiDialogs: UiDialogs) { dialogs = uiDialogs }

    /** Both fields hold the same password. */
    fun isSubmitEnabled() = firstValueState.isNotEmpty() && firstValueState == secondValueState

    fun isInitialized() = initialized

    fun initialize() {
        firstValueState = ""
        secondValueState = ""
        initialized = true
    }

    /** True once the login server has accepted the new password. */
    fun resultEvent(): LiveData<Boolean> = result

    /** The screen that started the change, told of the new password. */
    fun listener(): DeviceRegistrationListener = callback!!

    /** The password last sent, kept after the form is cleared. */
    fun newPassword() = submittedPassword

    fun submitter() = Submitter()

    inner class Submitter {
        fun submit() {
            if (!isSubmitEnabled() || loading) return
            val newPassword = firstValueState
            loading = true
            viewModelScope.launch {
                try {
                    withContext(Dispatchers.IO) {
                        iam7Repository.mandatoryPasswordChange(baseUrl, RequestMandatoryPasswordChange(newPassword, oldPassword))
                    }
                    submittedPassword = newPassword
                    oldPassword = newPassword
                    result.value = true
                } catch (e: Exception) {
                    AppLogger.error("Password change refused", e)
                    val code = (e as? IamErrorBundle)?.iamError?.statusCode ?: -100
                    dialogs?.showDialog(errorMessageResolver.createErrorDialog(ErrorBundle(e, code)) {})
                    result.value = false
                } finally {
                    loading = false
                }
            }
        }
    }
}
