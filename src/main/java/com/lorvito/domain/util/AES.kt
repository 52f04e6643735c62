package com.lorvito.domain.util

import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Decrypts the texts that pushes carry encrypted: Base64 of AES/CBC/PKCS5 ciphertext under the
 * SHA-256 of the key text, with the push's 16-byte IV (zeros when it has none).
 */
object AES {
    fun decrypt(cipherText: String, key: String, iv: ByteArray?): String? = try {
        val secretKey = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.toByteArray(Charsets.UTF_8)), "AES")
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(iv ?: ByteArray(16)))
        String(cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), Charsets.UTF_8)
    } catch (e: Exception) {
        null
    }
}
