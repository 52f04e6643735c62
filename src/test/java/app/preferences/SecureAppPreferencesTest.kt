package app.preferences

import android.content.Context
import app.di.AppPreferencesProvider
import ch.ti8m.vascowrapper.exception.ErrorBundle
import ch.ti8m.vascowrapper.util.security.SecurePreferences
import com.lorvito.domain.entity.EnvironmentDetails
import com.lorvito.domain.entity.LoginMethod
import com.lorvito.domain.repository.AppPreferences
import host.keystore.HostKeyStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SecureAppPreferencesTest {

    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = HostKeyStore.install()

    @Test
    fun valuesAreStoredEncryptedAndReadBackByANewInstance() {
        val preferences = AppPreferencesProvider.provide(context)
        assertNull(preferences.currentEnvironment)
        assertEquals(LoginMethod.WITHCREDENTIALS, preferences.loginMethod)

        preferences.setCurrentEnvironment("integration", "dashboard/li")
        preferences.activationVersion = "4.2"
        preferences.loginMethod = LoginMethod.WITHBIOMETRICS
        preferences.flagNeverWarnOnCustomKeyboardAgain = true
        preferences.storeBiometricUsers("users-blob")

        val reopened: AppPreferences = AppPreferencesProvider.provide(context)
        assertEquals(EnvironmentDetails("integration", "dashboard/li"), reopened.currentEnvironment)
        assertEquals("4.2", reopened.activationVersion)
        assertEquals(LoginMethod.WITHBIOMETRICS, reopened.loginMethod)
        assertTrue(reopened.flagNeverWarnOnCustomKeyboardAgain)
        assertEquals("users-blob", reopened.encryptedBiometricUsers)
        reopened.removeEntry(SecureAppPreferences.BIOMETRIC_USERS_KEY)
        assertNull(reopened.encryptedBiometricUsers)

        val stored = context.getSharedPreferences(AppPreferences.SECURE_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE).all
        assertFalse(stored.keys.any { it.contains("activationVersion") })
        assertFalse(stored.values.any { it.toString().contains("integration") || it.toString().contains("4.2") })
    }

    @Test
    fun oldFingerprintLoginMigratesAndMissingVersionFails() {
        SecurePreferences(context, AppPreferences.SECURE_PREFERENCES_FILE_NAME)
            .putString(AppPreferences.LOGIN_METHOD, "\"" + AppPreferences.OLD_FINGERPRINT_LOGIN_METHOD + "\"")
        val preferences = AppPreferencesProvider.provide(context)

        assertEquals(LoginMethod.WITHBIOMETRICS, preferences.loginMethod)
        assertTrue(preferences.getString(AppPreferences.LOGIN_METHOD)!!.contains("WITHBIOMETRICS"))
        val error = runCatching { preferences.activationVersion }.exceptionOrNull() as ErrorBundle
        assertEquals(-100, error.code)
    }
}
