package ch.ti8m.vascowrapper.util.security

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import android.util.Log

import ch.ti8m.vascowrapper.exception.ErrorBundle
import ch.ti8m.vascowrapper.util.crypto.AesCipher
import ch.ti8m.vascowrapper.util.crypto.Transformation

import java.nio.charset.Charset
import java.security.KeyPair
import java.security.MessageDigest
import java.util.UUID

import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

/**
 * A simple facade over the Android SharedPreferences.
 * @param context the context used to store the SharedPreferences.
 * @param enforceHardwareKeystore Specifies whether the app should only create and access keys in a hardware-keystore supported by a SE or TEE.
 */
class SecurePreferences(context: Context, file: String, private val enforceHardwareKeystore: Boolean = true) {

    /** The underlying SharedPreferences. */
    private val preferences: SharedPreferences

    companion object {
        /**
         * Own entries start with '#'. Base64 never produces '#', so they cannot collide with
         * hashed user keys.
         */
        private const val PREF_ALIAS = "#ALIAS"
        private const val PREF_AES_KEY = "#AES_KEY"

        private const val SHA_256 = "SHA-256"
        private val UTF_8: Charset = Charset.forName("UTF-8")
    }

    private fun generateAesKey(): SecretKey {
        return try {
            val generator = KeyGenerator.getInstance("AES")
            // 256-bit AES key.
            generator.init(256)

            generator.generateKey()
        } catch (e: Exception) {
            // The caller's catch turns this into an ErrorBundle.
            throw RuntimeException("AES key generation failed", e)
        }
    }

    private fun getAesKey(): SecretKey {
        val wrapper = getAesKeyWrapper()
        // The wrapper is obtained first, so the alias and RSA pair exist before the AES key is
        // read or created.
        return if (preferences.contains(PREF_AES_KEY)) {
            val base64 = preferences.getString(PREF_AES_KEY, null)
            // A present but empty value is an error. Generating a fresh key instead would leave
            // every stored value undecryptable.
            if (base64.isNullOrEmpty()) {
                throw IllegalStateException("invalid value for key $PREF_AES_KEY")
            }

            val wrappedKey = Base64.decode(base64, Base64.NO_WRAP)
            wrapper.unwrap(wrappedKey)
        } else {
            // First use: the key is stored only in wrapped form. It is unwrapped again on every
            // later call rather than cached.
            val key: SecretKey = generateAesKey()
            val wrappedKey: ByteArray = wrapper.wrap(key)
            val base64 = Base64.encodeToString(wrappedKey, Base64.NO_WRAP)
            preferences.edit().putString(PREF_AES_KEY, base64).apply()

            key
        }
    }

    private fun getAesKeyWrapper(): AesKeyWrapper {
        // The alias is persisted so later runs find the same key pair. A missing or empty alias
        // gets a new random one.
        var alias: String? = preferences.getString(PREF_ALIAS, null)
        if (alias.isNullOrEmpty()) {
            alias = UUID.randomUUID().toString()
            preferences.edit().putString(PREF_ALIAS, alias).apply()
        }

        val keyStore = HardwareKeyStore()
        var keyPair: KeyPair? = keyStore.getKeyPair(alias)
        if (keyPair != null) {
            // check key pair
            if (enforceHardwareKeystore && !keyStore.isInsideSecureHardware(keyPair.private)) {
                // if a secure hardware key store is enforced, but the current key pair is not stored within it.
                throw SecurityException("Key is not stored in hardware-backed key store")
            }
        } else {
            // generate key pair
            keyPair = keyStore.generateKeyPair(alias)
            // This happens only when the alias exists but holds no private-key entry, since
            // getKeyPair returned null.
            if (keyPair == null) {
                error("Unable to fetch or generate key pair")
            }
            if (enforceHardwareKeystore && !keyStore.isInsideSecureHardware(keyPair.private)) {
                // if a secure hardware key store is enforced, but the new key pair is not stored within it.
                throw SecurityException("Key is not stored in hardware-backed key store")
            }
        }

        // error() throws, so keyPair is non-null here.
        return AesKeyWrapper(keyPair)
    }

    /**
     * Stored names are the Base64 SHA-256 of the key. For example, 32 digest bytes give 44
     * characters. The same key always maps to the same entry, and original names are not stored.
     */
    private fun transformToPreferenceKey(src: String): String {
        val digest = MessageDigest.getInstance(SHA_256).run {
            update(src.toByteArray(UTF_8))

            Base64.encodeToString(digest(), Base64.NO_WRAP)
        }

        return digest
    }

    /**
     * Initializes a new instance of this class.
     * @param context The context with which to create a new instance.
     */
    init {
        // MODE_PRIVATE keeps the file accessible only to this app.
        preferences = context.getSharedPreferences(file, Context.MODE_PRIVATE)
    }

    /**
     * Checks whether the current preferences contain a given key.
     */
    @Throws(ErrorBundle::class)
    operator fun contains(key: String): Boolean = try {
        val transformedKey = transformToPreferenceKey(key)
        // Only checks presence. The value is not decrypted.
        preferences.contains(transformedKey)
    } catch (e: Exception) {
        Log.e("SecurePreferences", "Error: ${e.message}", e)
        throw ErrorBundle(e, -340)
    }

    /**
     * Retrieves the given value by key from underlying the SharedPreferences and interprets it as a boolean value. Null or empty strings are interpreted as false.
     * Note : Do not use this method for any [String], [Byte] or [Integer] values.
     */
    fun getBoolean(key: String): Boolean = try {
        val value = getString(key)
        // Null or empty gives false. toBoolean gives true only for "true", ignoring case, and
        // false for any other text.
        if (value == null || value.isEmpty()) {
            false
        } else value.toBoolean()
    } catch (e: Exception) {
        Log.e("SecurePreferences", "Error: ${e.message}", e)
        // Errors from getString already arrive as ErrorBundle and are wrapped again with the same
        // code. Reads use -100, writes -110, contains and remove -340.
        throw ErrorBundle(e, -100)
    }

    /**
     * Retrieves the given value by key from underlying the SharedPreferences.
     */
    @Throws(ErrorBundle::class)
    fun getBytes(key: String): ByteArray? = try {
        val transformedKey = transformToPreferenceKey(key)
        val shortenedValue: String? = preferences.getString(transformedKey, null)

        // An empty stored string is treated like a missing one.
        if (shortenedValue == null || shortenedValue.isEmpty()) null
        else {
            // Here the stored text is Base64 of the ciphertext, while getString hands the stored
            // text to AesCipher directly. Values written by putString and putBytes are therefore
            // not interchangeable.
            val cipherText = Base64.decode(shortenedValue, Base64.NO_WRAP)
            AesCipher.decrypt(cipherText, getAesKey(), Transformation.AES_OFB8_NO_PADDING)
        }
    } catch (e: Exception) {
        Log.e("SecurePreferences", "Error: ${e.message}", e)
        throw ErrorBundle(e, -100)
    }

    /**
     * Retrieves the given value by key from the underlying SharedPreferences and interprets it as an integer value. Null or empty strings are interpreted as '-1'.
     */
    @Throws(ErrorBundle::class)
    fun getInteger(key: String): Int = try {
        val value = getString(key)
        // A missing value and a stored -1 both give -1. Non-numeric text throws and becomes an
        // ErrorBundle.
        if (value == null || value.isEmpty()) -1 else value.toInt()
    } catch (e: Exception) {
        Log.e("SecurePreferences", "Error: ${e.message}", e)
        throw ErrorBundle(e, -100)
    }

    /**
     * Retrieves the given value by key from the underlying SharedPreferences.
     * Note : Do not use this method for byte or integer arrays. See other API methods.
     */
    @Throws(ErrorBundle::class)
    fun getString(key: String): String? = try {
        val transformedKey = transformToPreferenceKey(key)
        val shortenedValue: String? = preferences.getString(transformedKey, null)

        if (shortenedValue == null || shortenedValue.isEmpty()) null
        else AesCipher.decrypt(shortenedValue, getAesKey(), Transformation.AES_OFB8_NO_PADDING)
    } catch (e: Exception) {
        Log.e("SecurePreferences", "Error: ${e.message}", e)
        throw ErrorBundle(e, -100)
    }

    /**
     * Converts the given value to a string and adds it under the given key to the underlying SharedPreferences.
     * Note : Do not use this method for any [Byte] or [Integer] values.
     */
    @Throws(ErrorBundle::class)
    fun putBoolean(key: String, value: Boolean): Unit = try {
        putString(key, value.toString())
    } catch (e: Exception) {
        Log.e("SecurePreferences", "Error: ${e.message}", e)
        throw ErrorBundle(e, -110)
    }

    /**
     * Adds the given value under the given key to the underlying SharedPreferences.
     */
    @Throws(ErrorBundle::class)
    fun putBytes(key: String, value: ByteArray?): Unit = try {
        val transformedKey = transformToPreferenceKey(key)
        val shortenedValue: String = AesCipher.encrypt(value, getAesKey(), Transformation.AES_OFB8_NO_PADDING).run {
            Base64.encodeToString(this, Base64.NO_WRAP)
        }

        preferences.edit().putString(transformedKey, shortenedValue).apply()
    } catch (e: Exception) {
        Log.e("SecurePreferences", "Error: ${e.message}", e)
        throw ErrorBundle(e, -110)
    }

    /**
     * Converts the given value to a string and adds it under the given key to the underlying SharedPreferences.
     * Note : Do not use this method for any [Boolean] or [Byte] values.
     */
    @Throws(ErrorBundle::class)
    fun putInteger(key: String, value: Int): Unit = try {
        putString(key, value.toString())
    } catch (e: Exception) {
        Log.e("SecurePreferences", "Error: ${e.message}", e)
        throw ErrorBundle(e, -110)
    }

    /**
     * Adds the given value under the given key to the underlying SharedPreferences.
     * Note : Do not use this method for byte or integer arrays. See other API methods.
     * @param key The key to use.
     * @param value The value to store.
     */
    @Throws(ErrorBundle::class)
    fun putString(key: String, value: String): Unit = try {
        // On the first write this creates the alias, the RSA pair and the wrapped AES key.
        val aesKey = getAesKey()

        val transformedKey = transformToPreferenceKey(key)
        val shortenedValue: String = AesCipher.encrypt(value, aesKey, Transformation.AES_OFB8_NO_PADDING)

        // apply() writes to disk asynchronously, but later reads in this process see the new value
        // at once.
        preferences.edit().putString(transformedKey, shortenedValue).apply()
    } catch (e: Exception) {
        Log.e("SecurePreferences", "Error: ${e.message}", e)
        throw ErrorBundle(e, -110)
    }

    /**
     * Removes a given key and its value from the underlying SharedPreferences.
     */
    fun remove(key: String): Unit = try {
        val transformedKey = transformToPreferenceKey(key)
        // Removes only this value. The alias and the AES key stay.
        preferences.edit().remove(transformedKey).apply()
    } catch (e: Exception) {
        Log.e("SecurePreferences", "Error: ${e.message}", e)
        throw ErrorBundle(e, -340)
    }
}
