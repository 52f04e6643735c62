package com.cyvevex.digipass.sdk.utils.devicebinding

import android.provider.Settings
import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBinding.FingerprintType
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
    fun biometricFingerprintNeedsBiometricHardware() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        Shadow.extract<ShadowBiometricManager>(activity.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)
        val binding = DeviceBindingWithBiometrics.createDeviceBindingWithBiometrics(activity)
        val callback = object : DeviceBindingBiometricAuthenticationCallback {
            override fun onAuthenticationSucceeded(fingerprint: String) = throw AssertionError(fingerprint)
            override fun onAuthenticationFailed(exception: DeviceBindingSDKException) = throw exception
        }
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
