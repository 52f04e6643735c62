package com.cyvevex.digipass.sdk.utils.utilities.wbc

import cz.muni.fi.xklinex.whiteboxAES.generator.ExternalBijections
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class UtilitiesSDKWhiteBoxCryptographyTest {
    private fun hex(text: String) = ByteArray(text.length / 2) { text.substring(2 * it, 2 * it + 2).toInt(16).toByte() }
    private val key = hex("000102030405060708090a0b0c0d0e0f")
    private val random = SecureRandom()

    private fun permutations() = Array(16) { (0 until 256).shuffled(random).map { it.toByte() }.toByteArray() }
    private val table = WBCTable(key, ExternalBijections(permutations(), permutations()))

    @Test
    fun tablesEncryptLikeAesOfTheirKey() {
        val block = UtilitiesSDKWhiteBoxCryptography.encryptAESBlock(table, hex("00112233445566778899aabbccddeeff"))
        assertEquals(0, block.returnCode)
        assertArrayEquals(hex("69c4e0d86a7b0430d8cdb78070b4c55a"), block.outputData)

        val counter = ByteArray(16).also { random.nextBytes(it) }
        val text = "Zahlung CHF 1200.50 an Muster AG, Referenz 4711".toByteArray()
        val ciphered = UtilitiesSDKWhiteBoxCryptography.encryptAESCTR(table, counter, text).outputData
        val expected = Cipher.getInstance("AES/CTR/NoPadding").apply {
            init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(counter))
        }.doFinal(text)
        assertArrayEquals(expected, ciphered)
        assertArrayEquals(text, UtilitiesSDKWhiteBoxCryptography.decryptAESCTR(table, counter, ciphered).outputData)
    }

    @Test
    fun badInputsAndTheMissingMasterTablesAreRefused() {
        assertEquals(-4206, UtilitiesSDKWhiteBoxCryptography.encryptAESBlock(table, ByteArray(15)).returnCode)
        assertEquals(-4231, UtilitiesSDKWhiteBoxCryptography.encryptAESBlock(null, ByteArray(16)).returnCode)
        assertEquals(-4207, UtilitiesSDKWhiteBoxCryptography.encryptAESCTR(table, ByteArray(8), ByteArray(4)).returnCode)
        assertEquals(-4230, UtilitiesSDKWhiteBoxCryptography.encryptAESCTRWithMasterKey(ByteArray(16), ByteArray(4)).returnCode)
    }
}
