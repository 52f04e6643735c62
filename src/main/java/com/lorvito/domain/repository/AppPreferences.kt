package com.lorvito.domain.repository

import com.lorvito.domain.entity.EnvironmentDetails
import com.lorvito.domain.entity.LoginMethod

/**
 * The encrypted shared preferences of the app
 */
interface AppPreferences {

    /**
     * The current environment
     */
    val currentEnvironment: EnvironmentDetails?
    /**
     * The setter may block and declares InterruptedException, so callers have to handle an
     * interrupted write.
     */
    @Throws(InterruptedException::class)
    fun setCurrentEnvironment(
        environment: String,
        currentDashboardSubPath: String,
    )

    /**
     * Save the serialized current merged enrolled fingerprint list
     */
    fun storeBiometricUsers(value: String)

    /**
     * Stores the serialized notifications that the notifications property reads back.
     */
    fun storeNotifications(value: String)
    /**
     * Read the serialized current enrolled fingerprint list
     */
    val encryptedBiometricUsers: String?

    val notifications: String?

    /**
     * Read and write the current activation version
     */
    @get:Throws(InterruptedException::class)
    @set:Throws(InterruptedException::class)
    var activationVersion: String

    /**
     * Once true, isCustomKeyboardNotificationRequired posts false without checking the enabled
     * keyboards. Reads and writes may throw InterruptedException.
     */
    @get:Throws(InterruptedException::class)
    @set:Throws(InterruptedException::class)
    var flagNeverWarnOnCustomKeyboardAgain: Boolean
    /**
     * Reads the string stored under the given key
     */
    fun getString(key: String): String?

    /**
     * Removes the given entry
     */
    fun removeEntry(key: String)


    var loginMethod: LoginMethod

    /**
     * Paired with setShareInfoDialogNotShowAgain; nothing shown here resets it.
     */
    fun neverShowShareInfoDialogAgain(): Boolean

    /**
     * Only sets the never-show-again state; no call here clears it.
     */
    fun setShareInfoDialogNotShowAgain()

    /**
     * Collection of [AppPreferences] [SharedPreferences] key names
     */
    companion object {
        /**
         * Name of the file that is used for the encrypted shared preferences
         */
        const val SECURE_PREFERENCES_FILE_NAME = "com.lorvito.smartbanking.data.a.c#DEFAULT"
        const val CURRENT_ENVIRONMENT = "currentEnvironment"
        const val ENROLLED_BIOMETRIC_LIST = "biometricUsersKey"
        const val LOGIN_METHOD = "loginMethodKey"
        const val OLD_FINGERPRINT_LOGIN_METHOD = "WITHFINGERPRINT"
        const val PREF_NOTIFICATION = "pref_notification_key"
        const val ACTIVATION_VERSION = "activationVersion"
        const val NEVER_WARN_ON_CUSTOM_KEYBOARD_AGAIN = "neverWarnOnCustomKeyboardAgain"
        const val SHOW_SHARE_INFO_DIALOG = "showShareInfoDialog"
    }
}
