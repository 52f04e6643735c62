/*
 * AES helpers that prepend a fresh random 16-byte IV to the ciphertext and split it off again when
 * decrypting. The String overloads convert between UTF-8 text and Base64 and hand off to the
 * ByteArray overloads, which do the cipher work with the Transformation the caller picks. Encrypt
 * and decrypt must use the same key and Transformation, since nothing in the output records which
 * ones were used.
 */
package ch.ti8m.vascowrapper.util.crypto

import android.util.Base64
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.Key
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec

class AesCipher {

    companion object {
        private const val IV_LENGTH = 16
        private val UTF8: Charset = StandardCharsets.UTF_8

        // Ciphertext and plaintext are handled as Strings, not ByteArrays

        @Throws(InvalidAlgorithmParameterException::class,
                InvalidKeyException::class,
                NoSuchAlgorithmException::class,
                NoSuchPaddingException::class,
                IllegalBlockSizeException::class,
                BadPaddingException::class)
        fun decrypt(ciphertext: String, key: Key?, transformation: Transformation): String {
            // Flag 2 is Base64.NO_WRAP, matching encrypt, so the text carries no line breaks.
            val ivAndCipherBytes = Base64.decode(ciphertext, 2)
            val plainBytes = decrypt(ivAndCipherBytes, key, transformation)

            return String(plainBytes, UTF8)
        }

        @Throws(InvalidAlgorithmParameterException::class,
                InvalidKeyException::class,
                NoSuchAlgorithmException::class,
                NoSuchPaddingException::class,
                IllegalBlockSizeException::class,
                BadPaddingException::class)
        fun encrypt(plaintext: String, key: Key?, transformation: Transformation): String {
            val bytes = plaintext.toByteArray(UTF8)

            return Base64.encodeToString(encrypt(bytes, key, transformation), 2)
        }

        // Ciphertext and plaintext are handled as ByteArrays

        @Throws(InvalidAlgorithmParameterException::class,
                InvalidKeyException::class,
                NoSuchAlgorithmException::class,
                NoSuchPaddingException::class,
                IllegalBlockSizeException::class,
                BadPaddingException::class)
        fun decrypt(input: ByteArray, key: Key?, transformation: Transformation): ByteArray {
            val iv = ByteArray(IV_LENGTH)
            // Input shorter than IV_LENGTH bytes makes System.arraycopy throw
            // IndexOutOfBoundsException before the cipher is reached.
            System.arraycopy(input, 0, iv, 0, iv.size)

            // Everything after the IV is ciphertext, e.g. 32 input bytes leave 16 cipher bytes.
            val cipherBytes = ByteArray(input.size - iv.size)
            System.arraycopy(input, iv.size, cipherBytes, 0, cipherBytes.size)

            val cipher: Cipher = Cipher.getInstance(transformation.value)
            val ivParameterSpec = IvParameterSpec(iv)
            cipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec)

            // For the padded modes doFinal also strips the padding, so a wrong key or IV usually
            // shows up here as BadPaddingException.
            return cipher.doFinal(cipherBytes)
        }

        @Throws(InvalidAlgorithmParameterException::class,
                InvalidKeyException::class,
                NoSuchAlgorithmException::class,
                NoSuchPaddingException::class,
                IllegalBlockSizeException::class,
                BadPaddingException::class)
        fun encrypt(input: ByteArray?, key: Key?, transformation: Transformation): ByteArray {
            val iv = ByteArray(IV_LENGTH)
            // A new IV on each call makes equal plaintexts encrypt to different outputs, which is
            // why the IV has to travel with the result.
            SecureRandom().nextBytes(iv)
            val cipher: Cipher = Cipher.getInstance(transformation.value)
            val ivParameterSpec = IvParameterSpec(iv)
            cipher.init(Cipher.ENCRYPT_MODE, key, ivParameterSpec)

            val cipherText = cipher.doFinal(input)
            // The layout is IV then ciphertext: 5 plaintext bytes under AES_CBC_PKCS5 pad to 16,
            // giving 32 bytes, while AES_OFB8_NO_PADDING keeps 5, giving 21.
            val ivAndCipherText = ByteArray(iv.size + cipherText.size)
            System.arraycopy(iv, 0, ivAndCipherText, 0, iv.size)
            System.arraycopy(cipherText, 0, ivAndCipherText, iv.size, cipherText.size)

            return ivAndCipherText
        }
    }
}
