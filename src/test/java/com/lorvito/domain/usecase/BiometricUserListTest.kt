package com.lorvito.domain.usecase

import android.hardware.biometrics.BiometricManager
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.biometric.BiometricConfig
import app.biometric.BiometricCrypto
import app.di.AppPreferencesProvider
import ch.ti8m.vascowrapper.util.security.SecurePreferences
import com.lorvito.domain.entity.BiometricUser
import com.lorvito.domain.repository.AppPreferences
import host.biometric.HostFinger
import host.keystore.HostKeyStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt

@RunWith(RobolectricTestRunner::class)
class BiometricUserListTest {

    private lateinit var preferences: AppPreferences
    private lateinit var biometric: BiometricCrypto
    private lateinit var activity: FragmentActivity
    private lateinit var addNewBiometricUser: AddNewBiometricUser
    private lateinit var removeAndStoreBiometricUser: RemoveAndStoreBiometricUser
    private lateinit var decryptBiometricUserList: DecryptBiometricUserList
    private val config = BiometricConfig(title = "Login", description = "Confirm with your fingerprint", negativeButtonText = "Cancel")

    private fun user(name: String) = BiometricUser(name, BiometricUser.DeviceKeys("pem-$name", "token-$name", "device-$name"))

    @Before
    fun setUp() {
        HostKeyStore.install()
        val context = RuntimeEnvironment.getApplication()
        Shadow.extract<ShadowBiometricManager>(context.getSystemService(BiometricManager::class.java)).apply {
            setCanAuthenticate(true)
            setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        }
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        preferences = AppPreferencesProvider.provide(context)
        biometric = BiometricCrypto(activity)
        val encrypt = EncryptBiometricUserList_Factory.newInstance(preferences)
        addNewBiometricUser = AddNewBiometricUser_Factory.newInstance(RemoveBiometricUser_Factory.newInstance(), encrypt)
        removeAndStoreBiometricUser = RemoveAndStoreBiometricUser_Factory.newInstance(RemoveBiometricUser_Factory.newInstance(), encrypt)
        decryptBiometricUserList = DecryptBiometricUserList_Factory.newInstance(
            GetEncryptedBiometricUsers_Factory.newInstance(preferences, encrypt),
            RemoveAllBiometricUsers_Factory.newInstance(preferences), preferences)
    }

    private sealed interface Outcome
    private data class Users(val users: List<BiometricUser>) : Outcome
    private data object Cancelled : Outcome
    private data object Failed : Outcome

    /** Decrypts the stored list; [finger] is the user at the prompt. */
    private fun decrypt(finger: () -> Unit): Outcome {
        var outcome: Outcome? = null
        ShadowBiometricPrompt.reset()
        runBlocking {
            decryptBiometricUserList.execute(biometric, config, { outcome = Cancelled }, { outcome = Users(it) },
                { outcome = Failed })
        }
        settle { ShadowBiometricPrompt.getCurrentPrompt() != null }
        finger()
        settle { outcome != null }
        return outcome!!
    }

    private fun settle(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!until() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun usersAreAddedReplacedAndRemovedInTheEncryptedList() = runBlocking {
        val alice = user("alice")
        val stored = addNewBiometricUser.execute(biometric, alice, arrayListOf())
        assertFalse(stored.isEmpty)
        assertFalse(preferences.encryptedBiometricUsers!!.contains("alice"))

        val afterFirst = decrypt { HostFinger.touch(activity) } as Users
        assertEquals(listOf(alice), afterFirst.users)

        val newAlice = BiometricUser("alice", BiometricUser.DeviceKeys("pem-2", "token-2", "device-2"))
        addNewBiometricUser.execute(biometric, newAlice, ArrayList(afterFirst.users + user("bob")))
        val both = decrypt { HostFinger.touch(activity) } as Users
        assertEquals(listOf("bob", "alice"), both.users.map { it.username })
        assertEquals("token-2", both.users.last().jsonObject.deviceTokenId)

        val rest = removeAndStoreBiometricUser.execute(biometric, "bob", ArrayList(both.users))
        assertFalse(rest.isEmpty)
        assertEquals(Users(listOf(newAlice)), decrypt { HostFinger.touch(activity) })
        assertTrue(removeAndStoreBiometricUser.execute(biometric, "alice", arrayListOf(newAlice)).isEmpty)
    }

    @Test
    fun cancelledPromptAndPromptErrorAreTold() = runBlocking {
        addNewBiometricUser.execute(biometric, user("alice"), arrayListOf())

        assertEquals(Cancelled, decrypt { ShadowBiometricPrompt.authenticateCurrentSessionWithError(10, "Cancelled by user") })
        assertEquals(Failed, decrypt { ShadowBiometricPrompt.authenticateCurrentSessionWithError(7, "Too many attempts") })

        assertTrue(preferences.encryptedBiometricUsers!!.isNotEmpty())
    }

    @Test
    fun migrationWipesTheOldFingerprintListsAndRemoveAllTheCurrentOne() {
        val store = SecurePreferences(RuntimeEnvironment.getApplication(), AppPreferences.SECURE_PREFERENCES_FILE_NAME)
        store.putString("userCredentialsListKey", "list before version 4")
        store.putString("fingerprintUsersKey", "list after version 4")
        preferences.storeBiometricUsers("current list")
        val migration = RemoveAllFingerprintUsersForMigration_Factory.newInstance(preferences)

        assertTrue(migration.execute())
        assertNull(preferences.getString("userCredentialsListKey"))
        assertNull(preferences.getString("fingerprintUsersKey"))
        assertEquals("current list", preferences.encryptedBiometricUsers)
        assertFalse(migration.execute())

        assertTrue(RemoveAllBiometricUsers_Factory.newInstance(preferences).execute())
        assertNull(preferences.encryptedBiometricUsers)
        assertFalse(RemoveAllBiometricUsers_Factory.newInstance(preferences).execute())
    }
}
