package com.lorvito.domain.usecase

import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.MutableLiveData
import com.lorvito.domain.repository.AppPreferences
import com.lorvito.domain.util.constants.Whitelists
import logging.AppLogger
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Use case for custom keyboard notification
 */
class CustomKeyboardNotification @Inject constructor(
    private val appPreferences: AppPreferences,
    private val viewModelScope: CoroutineScope,
) {

    private fun getEnabledInputMethods(context: Context): List<String> {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val inputMethodList = imm.enabledInputMethodList
        return inputMethodList.map { it.packageName }
    }

    private fun isPackageWhitelisted(packageName: String, whitelist: List<String>): Boolean {
        //whitelist contains the regular expressions whereas the packageName string could be matched..
        for (pattern in whitelist) {
            // matches() needs the whole package name to match, not a substring. For example,
            // "com\\.foo" matches "com.foo" but not "com.foo.ime". Each pattern is compiled again
            // on every call.
            if (Regex(pattern).matches(packageName)) {
                return true
            }
        }
        return false
    }

    /**
     * Returns true if any of the given input methods is not whitelisted
     */
    fun hasCustomKeyboard(inputMethodList: List<String>): Boolean {
        val whitelistInputMethods = Whitelists.getWhitelistInputMethods()

        // An empty list returns false. A single package that no pattern matches is enough to
        // return true.
        for (method in inputMethodList) {
            if (!isPackageWhitelisted(method, whitelistInputMethods)) { //if custom keyboard found
                return true
            }
        }

        return false
    }

    /**
     * Recall the AppPreferences flag for "Never warn me again" and check if custom keyboard is added.
     */
    fun isCustomKeyboardNotificationRequired(
        context: Context,
        isCustomKeyboardNotificationRequired: MutableLiveData<Boolean>,
    ) = viewModelScope.launch(Dispatchers.IO) {
        try {
            // The flag is read inside the try because the getter may throw. Any failure ends in
            // false, so no warning is shown.
            if (appPreferences.flagNeverWarnOnCustomKeyboardAgain) { //dismiss the notification if 'Never warn me again' is toggled/skipped
                // postValue is used because this runs on the IO dispatcher, not the main thread.
                isCustomKeyboardNotificationRequired.postValue(false)
            } else {
                val inputMethodList = getEnabledInputMethods(context)
                val hasCustomKeyboard = hasCustomKeyboard(inputMethodList)
                isCustomKeyboardNotificationRequired.postValue(hasCustomKeyboard)
            }
        } catch (e: Exception) {
            AppLogger.logException(e)
            isCustomKeyboardNotificationRequired.postValue(false)
        }
    }

    /**
     * Set custom keyboard notification to false
     */
    fun onDismissCustomKeyboardNotification(isCustomKeyboardNotificationRequired: MutableLiveData<Boolean>) {
        // Runs on IO because the preference setter may block.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // The flag is written before posting. If the write throws, the LiveData keeps its
                // current value.
                appPreferences.flagNeverWarnOnCustomKeyboardAgain = true
                isCustomKeyboardNotificationRequired.postValue(false)
            } catch (e: Exception) {
                AppLogger.logException(e)
            }
        }
    }
}
