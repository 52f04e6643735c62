/*
 * Derives a device fingerprint from an installation ID. readBindingId reads a value from
 * Settings.Secure and uses it as the password for an EncryptedPrefsStore. It loads the ID saved
 * there, or makes a random UUID, then stores it and returns it upper-cased. fingerprint checks the
 * caller's salt, hashes the ID, the salt and a constant from ResourceStrings with UtilitiesSDK,
 * and returns upper-case hex. Failures leave as DeviceBindingSDKException codes.
 */
package com.cyvevex.digipass.sdk.utils.devicebinding.obfuscated

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBinding
import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBindingSDKException
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDK
import java.util.Locale
import java.util.UUID

internal class DeviceBindingImpl(private val appContext: Context) : DeviceBinding {

    // Throws when READ_PHONE_STATE has not been granted
    private fun checkPhoneStatePermission(appContext: Context) {
        val hasPermission = ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_PHONE_STATE)
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            throw DeviceBindingSDKException(-4402)
        }
    }

    // Read the value stored under the secure settings key
    private fun getSecureSettingValue(): String {
        return Settings.Secure.getString(
            appContext.contentResolver,
            ResourceStrings.getSettingsSecureKey()
        )
    }

    // Read device serial
    private fun readSerial(context: Context): String? {
        return try {
            Build.getSerial()
        } catch (e: SecurityException) {
            checkPhoneStatePermission(context)

            null
        }
    }

    // Read binding ID
    internal fun readBindingId(): String {
        val secureValue = getSecureSettingValue()
        // The secure setting value is the password the store derives its encryption key from, so a
        // different value gives a different key for the stored ID.
        val (prefsName, prefsKey) = EncryptedPrefsStore.getPreferencesName() to secureValue
        val encryptedStore = EncryptedPrefsStore(
            appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE),
            prefsKey
        )
        val id = loadOrCreateUuid(encryptedStore)

        // saveSecondary writes only into an empty slot, so the first UUID is kept and later calls
        // return the same ID. An entry that fails to decrypt makes loadSecondary throw, and no new
        // UUID is made.
        encryptedStore.saveSecondary(id)
        return id.uppercase(Locale.US)
    }

    private fun loadOrCreateUuid(encryptedStore: EncryptedPrefsStore): String {
        return encryptedStore.loadSecondary() ?: UUID.randomUUID().toString()
    }

    /**
     * The salt must be at least 64 characters: "" gives -4403, a 63-character salt gives -4404,
     * and a 64-character one goes on to hashing.
     */
    override fun fingerprint(salt: String): String {
        try {
            if (salt.isEmpty()) {
                throw DeviceBindingSDKException(-4403)
            }

            if (salt.length < 64) {
                throw DeviceBindingSDKException(-4404)
            }

            val base = readBindingId() + salt + ResourceStrings.getFingerprintSalt()
            val response = UtilitiesSDK.hash(3.toByte(), base.toByteArray())
            if (response.returnCode != 0) {
                throw DeviceBindingSDKException(-4400)
            }

            return HexUtils.toHexString2(response.outputData)
        } catch (e: Exception) {
            // SDK exceptions pass through unchanged, keeping codes such as -4403, -4404 and the
            // store's -4407 or -4408. Anything else becomes -4400 with the cause attached.
            when (e) {
                is DeviceBindingSDKException -> {
                    throw e
                }
                else -> {
                    throw DeviceBindingSDKException(-4400, e)
                }
            }
        }
    }

}
