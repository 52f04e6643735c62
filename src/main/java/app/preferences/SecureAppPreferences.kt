/*
 * Keeps app settings in one SecurePreferences store and exposes them through the AppPreferences
 * interface as properties and methods. Every public accessor runs inside runBlocking and takes the
 * single shared Mutex, so calls block the calling thread and store operations never overlap within
 * one instance. The current environment and the login method are saved as Gson JSON strings, flags
 * as booleans and the remaining values as raw strings. Read failures are rethrown as ErrorBundle
 * with -100 and write failures with -110. There are two exceptions: removeEntry passes errors
 * through unchanged, and malformed environment JSON is logged and read as null.
 */
package app.preferences

import android.content.Context
import ch.ti8m.vascowrapper.exception.ErrorBundle
import ch.ti8m.vascowrapper.util.security.SecurePreferences
import com.lorvito.domain.entity.EnvironmentDetails
import com.lorvito.domain.entity.LoginMethod
import com.lorvito.domain.repository.AppPreferences
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import logging.AppLogger
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Store name that initSharedPreferences passes to SecurePreferences; every key in the companion
 * object lives in this one store.
 */
private const val secureSharedPrefsNameNoCrypto = "com.lorvito.smartbanking.data.a.c#DEFAULT"

class SecureAppPreferences(private val appContext: Context) : AppPreferences {

    /**
     * Built on first use, and every use happens inside a locked block, so the construction cost
     * falls on the first caller; lazy's default synchronized mode also prevents double creation.
     */
    private val securePreferences: SecurePreferences by lazy { initSharedPreferences() }
    private val serializer: Gson = Gson()
    /**
     * One lock shared by every accessor and not reentrant, so a method that already holds it must
     * not call another public accessor of this class, or it would wait on itself forever inside
     * runBlocking.
     */
    private val mutex: Mutex = Mutex()

    private fun initSharedPreferences(): SecurePreferences {
        return SecurePreferences(appContext, secureSharedPrefsNameNoCrypto)
    }

    override var activationVersion: String
        get() = readActivationVersion()
        set(version) = writeActivationVersion(version)

    /**
     * Overwrites any previous version without checking it; store failures reach the caller as
     * ErrorBundle -110.
     */
    private fun writeActivationVersion(version: String) = runBlocking {
        mutex.withLock {
            try {
                securePreferences.putString(key = ACTIVATION_VERSION_KEY, value = version)
            } catch (exception: Exception) {
                throw ErrorBundle(exception, -110)
            }
        }
    }

    private fun readActivationVersion(): String = runBlocking {
        mutex.withLock {
            try {
                // A missing entry has no default: the IllegalStateException is thrown inside the
                // try, so callers get it wrapped in ErrorBundle -100 rather than a null or empty
                // string.
                securePreferences.getString(key = ACTIVATION_VERSION_KEY)
                    ?: throw IllegalStateException("No activation version stored in preferences")
            } catch (exception: Exception) {
                throw ErrorBundle(exception, -100)
            }
        }
    }

    override fun setCurrentEnvironment(environment: String, currentDashboardSubPath: String) {
        runBlocking {
            mutex.withLock {
                try {
                    val environmentDetails =
                        EnvironmentDetails(environment = environment, currentDashboardSubPath = currentDashboardSubPath)
                    // Both strings are stored together as one JSON object under one key, so
                    // setting the environment always replaces the dashboard sub path as well.
                    val environmentJson = serializer.toJson(environmentDetails)
                    securePreferences.putString(key = CURRENT_ENVIRONMENT_KEY, value = environmentJson)
                } catch (exception: Exception) {
                    throw ErrorBundle(exception, -110)
                }
            }
        }
    }

    override val currentEnvironment: EnvironmentDetails?
        get() = readCurrentEnvironment()

    private fun readCurrentEnvironment(): EnvironmentDetails? {
        return runBlocking {
            mutex.withLock {
                try {
                    val environmentJson = securePreferences.getString(key = CURRENT_ENVIRONMENT_KEY)
                    // A value that was never set (null) and a blank value both mean no
                    // environment, and neither reaches Gson.
                    if (environmentJson.isNullOrBlank()) {
                        null
                    } else {
                        serializer.fromJson(environmentJson, EnvironmentDetails::class.java)
                    }
                } catch (exception: JsonSyntaxException) {
                    AppLogger.logError(exception, "Failed to parse JSON for current environment")
                    null
                } catch (exception: Exception) {
                    throw ErrorBundle(exception, -100)
                }
            }
        }
    }

    override var loginMethod: LoginMethod
        get() = readLoginMethod()
        set(loginMethod) = writeLoginMethod(loginMethod)

    private fun writeLoginMethod(loginMethod: LoginMethod) {
        runBlocking {
            mutex.withLock {
                try {
                    // Stored in Gson's JSON form of the value, which readLoginMethod parses back
                    // with the same serializer.
                    val loginMethodJson = serializer.toJson(loginMethod)
                    securePreferences.putString(key = LOGINMETHOD_KEY, value = loginMethodJson)
                } catch (exception: Exception) {
                    throw ErrorBundle(exception, -110)
                }
            }
        }
    }

    private fun readLoginMethod(): LoginMethod {
        return runBlocking {
            mutex.withLock {
                try {
                    val loginMethod = securePreferences.getString(key = LOGINMETHOD_KEY)
                    // Resolution order: a missing or blank entry gives WITHCREDENTIALS and writes
                    // nothing. An entry containing WITHFINGERPRINT is rewritten to WITHBIOMETRICS,
                    // which is returned. Anything else is parsed by Gson.
                    when {
                        !loginMethod.isNullOrBlank() -> when {
                            // The check is a substring match on the raw stored text, and the
                            // rewrite happens here while the mutex is already held, which is why
                            // the helper takes no lock. After one such read the stored value is
                            // the biometric one, so later reads take the Gson branch.
                            loginMethod.contains("WITHFINGERPRINT") -> saveBiometricLoginMethod()
                            else -> serializer.fromJson(loginMethod, TypeToken.get(LoginMethod::class.java).type)
                        }

                        else -> LoginMethod.WITHCREDENTIALS
                    }
                } catch (exception: Exception) {
                    throw ErrorBundle(exception, -100)
                }
            }
        }
    }

    /**
     * Returns whatever getBoolean yields for this key; setShareInfoDialogNotShowAgain only ever
     * writes true, and nothing in this class writes false.
     */
    override fun neverShowShareInfoDialogAgain(): Boolean {
        return runBlocking {
            mutex.withLock {
                try {
                    securePreferences.getBoolean(key = SHOWSHAREDINFODIALOG_KEY)
                } catch (exception: Exception) {
                    throw ErrorBundle(exception, -100)
                }
            }
        }
    }

    /**
     * Stored verbatim with no serialization; the notifications getter reads the same key back.
     */
    override fun storeNotifications(value: String) {
        runBlocking {
            mutex.withLock {
                try {
                    securePreferences.putString(key = NOTIFICATIONS_KEY, value = value)
                } catch (exception: Exception) {
                    throw ErrorBundle(exception, -110)
                }
            }
        }
    }

    override fun setShareInfoDialogNotShowAgain() {
        runBlocking {
            mutex.withLock {
                try {
                    securePreferences.putBoolean(key = SHOWSHAREDINFODIALOG_KEY, value = true)
                } catch (exception: Exception) {
                    throw ErrorBundle(exception, -110)
                }
            }
        }
    }

    /**
     * Public way to switch to biometrics: takes the lock once, then calls the unlocked helper that
     * readLoginMethod also uses, and returns the method it just wrote.
     */
    fun enableBiometricLogin(): LoginMethod {
        return runBlocking {
            mutex.withLock {
                saveBiometricLoginMethod()
            }
        }
    }

    // Caller must already hold the mutex; it is not reentrant.
    private fun saveBiometricLoginMethod(): LoginMethod {
        try {
            val loginMethod = LoginMethod.WITHBIOMETRICS
            securePreferences.putString(
                key = LOGINMETHOD_KEY,
                value = serializer.toJson(loginMethod)
            )
            return serializer.fromJson(loginMethod.toString(), TypeToken.get(LoginMethod::class.java).type)
        } catch (exception: Exception) {
            throw ErrorBundle(exception, -110)
        }
    }

    /**
     * Raw access to any key in the store, including keys behind the typed accessors, so callers
     * reading the environment or login method keys get JSON text.
     */
    override fun getString(key: String): String? {
        return runBlocking {
            mutex.withLock {
                try {
                    securePreferences.getString(key = key)
                } catch (exception: Exception) {
                    throw ErrorBundle(exception, -100)
                }
            }
        }
    }

    override val notifications: String?
        get() = readNotifications()

    private fun readNotifications(): String? {
        return runBlocking {
            mutex.withLock {
                try {
                    securePreferences.getString(key = NOTIFICATIONS_KEY)
                } catch (exception: Exception) {
                    throw ErrorBundle(exception, -100)
                }
            }
        }
    }

    /**
     * Unlike the other accessors, this does not wrap failures in ErrorBundle; whatever remove
     * throws reaches the caller unchanged.
     */
    override fun removeEntry(key: String) {
        runBlocking {
            mutex.withLock {
                securePreferences.remove(key = key)
            }
        }
    }

    /**
     * Getter and setter share one boolean entry; before any write, the getter returns whatever
     * getBoolean gives for a missing key.
     */
    override var flagNeverWarnOnCustomKeyboardAgain: Boolean
        get() = readFlagNeverWarnOnCustomKeyboardAgain()
        set(flag) = writeFlagNeverWarnOnCustomKeyboardAgain(flag)

    private fun readFlagNeverWarnOnCustomKeyboardAgain(): Boolean {
        return runBlocking {
            mutex.withLock {
                try {
                    securePreferences.getBoolean(key = NEVERWARNONCUSTOMKEYBOARDAGAIN_KEY)
                } catch (exception: Exception) {
                    throw ErrorBundle(exception, -100)
                }
            }
        }
    }

    private fun writeFlagNeverWarnOnCustomKeyboardAgain(flag: Boolean) {
        runBlocking {
            mutex.withLock {
                try {
                    securePreferences.putBoolean(
                        key = NEVERWARNONCUSTOMKEYBOARDAGAIN_KEY,
                        value = flag
                    )
                } catch (exception: Exception) {
                    throw ErrorBundle(exception, -110)
                }
            }
        }
    }

    /**
     * Returned exactly as stored, with no decoding in this class; storeBiometricUsers writes the
     * same key.
     */
    override val encryptedBiometricUsers: String?
        get() = readEncryptedBiometricUsers()

    private fun readEncryptedBiometricUsers(): String? {
        return runBlocking {
            mutex.withLock {
                try {
                    securePreferences.getString(key = BIOMETRIC_USERS_KEY)
                } catch (exception: Exception) {
                    throw ErrorBundle(exception, -100)
                }
            }
        }
    }

    /**
     * Replaces the whole stored value; nothing is merged with an earlier entry.
     */
    override fun storeBiometricUsers(value: String) {
        runBlocking {
            mutex.withLock {
                try {
                    securePreferences.putString(
                        key = BIOMETRIC_USERS_KEY,
                        value = value
                    )
                } catch (exception: Exception) {
                    throw ErrorBundle(exception, -110)
                }
            }
        }
    }

    /**
     * Key names within the single store. BIOMETRIC_USERS_KEY and ACTIVATION_VERSION_KEY are
     * public, so outside code can pass them to getString or removeEntry; the other keys stay
     * private.
     */
    companion object {
        private const val CURRENT_ENVIRONMENT_KEY = "currentEnvironment"
        private const val LOGINMETHOD_KEY = "loginMethodKey"
        private const val NOTIFICATIONS_KEY = "pref_notification_key"
        private const val SHOWSHAREDINFODIALOG_KEY: String = "showShareInfoDialog"
        private const val NEVERWARNONCUSTOMKEYBOARDAGAIN_KEY = "neverWarnOnCustomKeyboardAgain"
        const val BIOMETRIC_USERS_KEY: String = "biometricUsersKey"
        const val ACTIVATION_VERSION_KEY: String = "activationVersion"
    }

}
