/*
 * Starts a biometric-protected device fingerprint. It validates the salt, checks that the device
 * can authenticate, and gets or creates a keystore key that needs user authentication. It then
 * starts a BiometricPrompt with an HMAC-SHA256 Mac bound to that key. The fingerprint itself
 * arrives later through the callback, once BiometricAuthCallbackHandler computes it; this method
 * returns nothing. Setup problems are thrown right away as DeviceBindingSDKException codes.
 */
package com.cyvevex.digipass.sdk.utils.devicebinding.obfuscated

import android.security.keystore.KeyPermanentlyInvalidatedException
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBindingBiometricAuthenticationCallback
import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBindingSDKException
import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBindingWithBiometrics
import javax.crypto.Mac

internal class BiometricDeviceBinding(private val activity: FragmentActivity) : DeviceBindingWithBiometrics {

    private val keyAliasPrefix = "OneSpan_DeviceBinding_SE_userAuthEnabled_"

    @Throws(DeviceBindingSDKException::class)
    override fun fingerprint(
        salt: String,
        deviceBindingBiometricAuthenticationCallback: DeviceBindingBiometricAuthenticationCallback,
        invalidatedByEnrollment: Boolean,
        useDeviceCredential: Boolean,
        strongBox: Boolean
    ) {
        // An empty salt gives -4403. A non-empty salt shorter than 64 characters gives -4404; for
        // example, a 63-character salt is rejected with -4404, and a 64-character one passes.
        if (salt.isEmpty())
            throw DeviceBindingSDKException(-4403)

        if (salt.length < 64)
            throw DeviceBindingSDKException(-4404)

        // The status covers strong biometrics or a device credential. Any status other than
        // BIOMETRIC_SUCCESS is turned into a thrown exception before any key work begins.
        val biometricSupport = BiometricHelper.canAuthenticate(activity)
        if (biometricSupport != BiometricManager.BIOMETRIC_SUCCESS) {
            BiometricHelper.throwForBiometricError(activity, biometricSupport)
        }

        try {
            // KeyStoreHelper.hashWithPrefix computes the key alias from the salt and the fixed
            // prefix above.
            val keyStorePrefs = KeyStoreHelper.hashWithPrefix(salt, keyAliasPrefix)
            // The fourth argument is true here. This builds the user-authentication variant of the
            // key, while KeystoreDeviceBinding passes false in that position.
            val key = KeyStoreHelper.getOrCreateKey(activity, keyStorePrefs, invalidatedByEnrollment, true, strongBox)
            // Mac.init can throw KeyPermanentlyInvalidatedException once the key has been
            // invalidated, for example by a new biometric enrollment. The handler below reports
            // that as -4415.
            val mac = Mac.getInstance("HmacSHA256").apply { init(key) }

            BiometricHelper.authenticate(
                salt,
                activity,
                deviceBindingBiometricAuthenticationCallback,
                BiometricPrompt.CryptoObject(mac),
                useDeviceCredential
            )

        }
        catch (e: DeviceBindingSDKException) {
            throw e
        }
        catch (e: SecurityException) {
            throw DeviceBindingSDKException(
                -4402
            )
        }
        catch (e: KeyPermanentlyInvalidatedException) {
            throw DeviceBindingSDKException(
                -4415,
                e
            )
        }
        catch (e: Exception) {
            throw DeviceBindingSDKException(
                -4400,
                e
            )
        }
    }
}
