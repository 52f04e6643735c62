/*
 * Persists per-user Digipass data in SecurePreferences: static and dynamic vectors as bytes and a
 * device ID as a string. Each key is the user ID followed by a fixed suffix, so user "u1" keeps
 * its dynamic vector under "u1dynamic_vector". The constructor flag decides whether the device ID
 * is fingerprinted with an ANDROID_ID device binding when it is written or when it is read, so
 * reads return the bound form either way. Storage failures are rethrown as ErrorBundle, -100 for
 * reads and -110 for writes and removals.
 */
package ch.ti8m.vascowrapper.usecase.user

import android.content.Context

import ch.ti8m.vascowrapper.exception.ErrorBundle
import ch.ti8m.vascowrapper.util.security.SecurePreferences

import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBinding

class UserRepository(private val context: Context, private val securePreferences: SecurePreferences,
                     private val createDeviceBindingWhenStoring: Boolean) {

    companion object {
        private const val PREF_DYNAMIC_VECTOR = "dynamic_vector"
        private const val PREF_STATIC_VECTOR = "static_vector"
        private const val PREF_USER_DEVICE_ID = "user_device_id"
    }

    /**
     * Tries the per-user key first and falls back to the bare suffix key, which all users share; a
     * missing or empty value under both keys yields an empty array rather than null.
     */
    private fun getBytesFromPreferences(key: String, fallbackKey: String): ByteArray {
        try {
            var bytes = securePreferences.getBytes(key)
            if (bytes == null || bytes.isEmpty()) {
                bytes = securePreferences.getBytes(fallbackKey)
            }
            return if (bytes != null && bytes.isNotEmpty()) bytes else ByteArray(0)
        } catch(e: Exception) {
            throw ErrorBundle(e, -100)
        }
    }

    @Throws(ErrorBundle::class)
    private fun removeFromPreferences(key: String) {
        try {
            securePreferences.remove(key)
        } catch(e: Exception) {
            throw ErrorBundle(e, -110)
        }
    }

    private fun storeBytesInPreferences(key: String, value: ByteArray) {
        try {
            securePreferences.putBytes(key, value)
        } catch(e: Exception) {
            throw ErrorBundle(e, -110)
        }
    }

    fun getDeviceIdForUser(userId: String): String? {
        try {
          // Fetch ID
          var userDeviceId = securePreferences.getString(userId + PREF_USER_DEVICE_ID)
          // No ID stored for this user
          if (userDeviceId == null) return null
          // ID was stored unbound, so bind it to the device on read
          if (!createDeviceBindingWhenStoring) {
            // An ID stored raw is fingerprinted on every read with a freshly created ANDROID_ID
            // binding.
            val deviceBindingId = DeviceBinding.createDeviceBinding(context, DeviceBinding.FingerprintType.ANDROID_ID)
            userDeviceId = deviceBindingId.fingerprint(userDeviceId)
          }

          return userDeviceId
        } catch (e: Exception) {
            throw ErrorBundle(e, -100)
        }
    }

    /**
     * GetSequenceNumber reads this to build its Digipass properties request.
     */
    fun getDynamicVector(userId: String): ByteArray {
        return getBytesFromPreferences(userId + PREF_DYNAMIC_VECTOR, PREF_DYNAMIC_VECTOR)
    }

    fun getStaticVector(userId: String): ByteArray {
        return getBytesFromPreferences(userId + PREF_STATIC_VECTOR, PREF_STATIC_VECTOR)
    }

    @Throws(ErrorBundle::class)
    fun removeDeviceIdForUser(userId: String) {
        try {
          securePreferences.remove(userId + PREF_USER_DEVICE_ID)
        } catch (e: Exception) {
            throw ErrorBundle(e, -110)
        }
    }

    /**
     * Removing a vector deletes only the per-user key; the shared fallback key read by
     * getBytesFromPreferences stays in place.
     */
    @Throws(ErrorBundle::class)
    fun removeDynamicVector(userId: String) {
        removeFromPreferences(userId + PREF_DYNAMIC_VECTOR)
    }

    @Throws(ErrorBundle::class)
    fun removeStaticVector(userId: String) {
        removeFromPreferences(userId + PREF_STATIC_VECTOR)
    }

    @Throws(ErrorBundle::class)
    fun storeDeviceIdForUser(userId: String, userDeviceId: String) {
        try {
          // Replacing user deviceId with device bound deviceId
          var userDeviceIdStore = userDeviceId
          // With binding on store, the saved value is already the fingerprint, so
          // getDeviceIdForUser skips its own binding step and returns it as stored.
          if (createDeviceBindingWhenStoring) {
            val deviceBindingId = DeviceBinding.createDeviceBinding(context, DeviceBinding.FingerprintType.ANDROID_ID).fingerprint(userDeviceId)
            userDeviceIdStore = deviceBindingId
          }
          securePreferences.putString(userId + PREF_USER_DEVICE_ID, userDeviceIdStore)
        } catch (e: Exception) {
            throw ErrorBundle(e, -110)
        }
    }

    fun storeDynamicVector(userId: String, dynamicVector: ByteArray) {
        storeBytesInPreferences(userId + PREF_DYNAMIC_VECTOR, dynamicVector)
    }

    fun storeStaticVector(userId: String, staticVector: ByteArray) {
        storeBytesInPreferences(userId + PREF_STATIC_VECTOR, staticVector)
    }
}
