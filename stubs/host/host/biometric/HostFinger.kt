/*
 * Stand-in for the user's enrolled finger on the device's biometric sensor, which the Robolectric
 * host lacks. Robolectric's prompt can succeed, but it hands back no crypto object; a device's
 * prompt hands back the one the app started it with (the cipher, MAC or signature that the key
 * store then lets work). touch() does that for the prompt on screen in the given activity.
 */
package host.biometric

import android.hardware.biometrics.BiometricPrompt.AuthenticationCallback
import android.hardware.biometrics.BiometricPrompt.AuthenticationResult
import android.hardware.biometrics.BiometricPrompt.CryptoObject
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.util.concurrent.Executor
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

object HostFinger {
    private const val BIOMETRIC_AUTHENTICATION = 2

    fun touch(activity: FragmentActivity) {
        @Suppress("UNCHECKED_CAST")
        val modelClass = Class.forName("androidx.biometric.BiometricViewModel") as Class<ViewModel>
        val model = ViewModelProvider(activity)[modelClass]
        val crypto = ReflectionHelpers.callInstanceMethod<androidx.biometric.BiometricPrompt.CryptoObject?>(model, "getCryptoObject")
        val session = ReflectionHelpers.getStaticField<Any>(ShadowBiometricPrompt::class.java, "currentAuthenticateSession")
        val callback = ReflectionHelpers.getField<AuthenticationCallback>(session, "callback")
        val executor = ReflectionHelpers.getField<Executor>(session, "executor")
        val result = ReflectionHelpers.callConstructor(AuthenticationResult::class.java,
            ClassParameter.from(CryptoObject::class.java, crypto?.cipher?.let { CryptoObject(it) }
                ?: crypto?.mac?.let { CryptoObject(it) } ?: crypto?.signature?.let { CryptoObject(it) }),
            ClassParameter.from(Int::class.javaPrimitiveType, BIOMETRIC_AUTHENTICATION))
        executor.execute { callback.onAuthenticationSucceeded(result) }
    }
}
