/*
 * Reads device identifiers for binding. A secure-settings value is looked up through a key that
 * decodeString rebuilds at runtime. The telephony device ID is read where the platform allows it.
 * getDeviceBindingId combines the two: it uses the settings value to open an EncryptedPrefsStore.
 * On older SDK versions it stores the telephony ID there; on newer ones, or when the ID cannot be
 * read, it returns whatever that store last held. A missing READ_PHONE_STATE permission is
 * reported as -4402.
 */
package com.cyvevex.digipass.sdk.utils.devicebinding.obfuscated

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBindingSDKException

internal class DeviceIdProvider {

    companion object {
        // Decodes the obfuscated Settings.Secure key name
        fun decodeString(): String {
            val decoded = ByteArray(10)
            val encoded = intArrayOf(110, 63, 159, 127, 79, 239, 159, 78, 239, 159)
            for (i in 0 until 10) {
                val value = encoded[i] - 158
                // Each entry is shifted down by 158. The two nibbles of its low byte are swapped,
                // and 172 is subtracted to give one output byte.
                decoded[i] = (((((value and 0xff) shr 4) or (value shl 4)) and 0xff) - 172).toByte()
            }
            return String(decoded, Charsets.UTF_8)
        }
    }

    private fun getPhoneImei(
        manager: TelephonyManager
    ): String? = when(manager.phoneType) {
        TelephonyManager.PHONE_TYPE_GSM -> manager.getImei(0)
        TelephonyManager.PHONE_TYPE_CDMA -> manager.getMeid(0)
        else -> null
    }

    @Throws(DeviceBindingSDKException::class)
    private fun checkPhoneStatePermission(context: Context) {
        // This check runs only after a SecurityException. If the permission is granted after all,
        // the caller goes on and returns null instead of throwing.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
            PackageManager.PERMISSION_GRANTED) return
        throw DeviceBindingSDKException(
            -4402
        )
    }

    @SuppressLint("HardwareIds")
    @Throws(DeviceBindingSDKException::class)
    private fun readDeviceId(context: Context): String? =
        try {
            val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // From Android O onward the ID depends on the phone type. Below O, the slot-0
            // getDeviceId call is used.
            if (DeviceSdkVersion.instance.getSdkVersion() >= Build.VERSION_CODES.O) getPhoneImei(
                manager
            )
            else manager.getDeviceId(0)
        } catch (e: SecurityException) {
            checkPhoneStatePermission(context)
            null
        }

    fun getAndroidId(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, decodeString())

    @SuppressLint("HardwareIds")
    @Throws(DeviceBindingSDKException::class)
    fun getDeviceBindingId(
        context: Context
    ): String? {
        val androidId = getAndroidId(context)
        val buildPrefsStore = context.getSharedPreferences(EncryptedPrefsStore.getPreferencesName(), Context.MODE_PRIVATE)
        val encryptedStore = EncryptedPrefsStore(buildPrefsStore, androidId)
        // Above Android P, the telephony ID is not read at all, and only the previously stored
        // value is returned. That value may be whatever was saved on an earlier run.
        if (DeviceSdkVersion.instance.getSdkVersion() > Build.VERSION_CODES.P) {
            return encryptedStore.loadPrimary()
        }
        val deviceId = readDeviceId(context)
        // A null device ID, from an unsupported phone type or a caught SecurityException, falls
        // back to the stored value. A non-null one overwrites the stored value before it is
        // returned.
        return if (deviceId == null) {
            encryptedStore.loadPrimary()
        } else {
            encryptedStore.savePrimary(deviceId)
            deviceId
        }
    }
}
