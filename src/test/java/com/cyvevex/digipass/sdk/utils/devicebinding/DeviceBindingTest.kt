package com.cyvevex.digipass.sdk.utils.devicebinding

import android.provider.Settings
import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBinding.FingerprintType
import host.biometric.HostFinger
import host.keystore.HostKeyStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import androidx.fragment.app.FragmentActivity
import android.hardware.biometrics.BiometricManager
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DeviceBindingTest {
    private val context = RuntimeEnvironment.getApplication()
    private val salt = "A".repeat(32) + "0123456789ABCDEF0123456789ABCDEF"

    @Before
    fun setUp() {
        HostKeyStore.install()
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "5f3a9c0e1d2b4a68")
    }

    private fun fingerprint(type: FingerprintType, salt: String = this.salt) =
        DeviceBinding.createDeviceBinding(context, type).fingerprint(salt)

    private fun errorCode(block: () -> Unit): Int {
        try {
            block()
        } catch (e: DeviceBindingSDKException) {
            return e.errorCode
        }
        fail("no DeviceBindingSDKException")
        return 0
    }

    @Test
    fun eachTypeGivesAStableSaltedFingerprint() {
        val fingerprints = FingerprintType.values().associateWith { fingerprint(it) }
        fingerprints.forEach { (type, value) ->
            assertTrue("$type: $value", value.matches(Regex("[0-9A-F]{64}")))
            assertEquals(type.name, value, fingerprint(type))
            assertNotEquals(type.name, value, fingerprint(type, salt.reversed()))
        }
        // The two hardware types use the same key-store key (its alias follows the salt).
        assertEquals(fingerprints[FingerprintType.HARDWARE], fingerprints[FingerprintType.HARDWARE_WITH_TEE])
        assertEquals("the other types differ", fingerprints.size - 1, fingerprints.values.toSet().size)
    }

    @Test
    fun androidIdFingerprintFollowsTheAndroidId() {
        val before = fingerprint(FingerprintType.ANDROID_ID)
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "0000000000000001")
        assertNotEquals(before, fingerprint(FingerprintType.ANDROID_ID))
    }

    @Test
    fun shortOrEmptySaltIsRefused() {
        assertEquals(-4403, errorCode { fingerprint(FingerprintType.ANDROID_ID, "") })
        assertEquals(-4404, errorCode { fingerprint(FingerprintType.HARDWARE, salt.substring(1)) })
        assertEquals(-4404, errorCode { fingerprint(FingerprintType.SERIAL_WITH_ANDROID_ID, "ABC") })
    }

    @Test
    fun biometricFingerprintIsStableAndSaltedAndNeedsBiometricHardware() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val biometrics = Shadow.extract<ShadowBiometricManager>(activity.getSystemService(BiometricManager::class.java))
        biometrics.setCanAuthenticate(true)
        val binding = DeviceBindingWithBiometrics.createDeviceBindingWithBiometrics(activity)
        var touched: String? = null
        val callback = object : DeviceBindingBiometricAuthenticationCallback {
            override fun onAuthenticationSucceeded(fingerprint: String) { touched = fingerprint }
            override fun onAuthenticationFailed(exception: DeviceBindingSDKException) = throw exception
        }
        fun fingerprintWithFinger(salt: String): String? {
            touched = null
            binding.fingerprint(salt, callback, true, false)
            ShadowLooper.idleMainLooper()
            HostFinger.touch(activity)
            ShadowLooper.idleMainLooper()
            return touched
        }
        val fingerprint = fingerprintWithFinger(salt)
        assertTrue("$fingerprint", fingerprint!!.matches(Regex("[0-9A-F]{64}")))
        assertEquals(fingerprint, fingerprintWithFinger(salt))
        assertNotEquals(fingerprint, fingerprintWithFinger(salt.reversed()))

        biometrics.setCanAuthenticate(false)
        try {
            binding.fingerprint(salt, callback, true, false)
            fail("fingerprint without biometrics")
        } catch (e: DeviceBindingSDKException) {
            assertEquals(-4411, e.errorCode)
            assertEquals(activity.getString(R.string.biometric_hardware_error_msg), e.cause?.message)
        }
    }

    @Test
    @Suppress("DEPRECATION")
    fun legacyFingerprintIsStableAndSalted() {
        val legacy = DeviceBindingSDK.getDeviceFingerprint(salt, context)
        assertEquals(legacy, DeviceBindingSDK.getDeviceFingerprint(salt, context))
        assertNotEquals(legacy, DeviceBindingSDK.getDeviceFingerprint("other", context))
        assertEquals(DeviceBindingSDKErrorCodes.CONTEXT_NULL, errorCode { DeviceBindingSDK.getDeviceFingerprint(salt, null) })
    }
}
