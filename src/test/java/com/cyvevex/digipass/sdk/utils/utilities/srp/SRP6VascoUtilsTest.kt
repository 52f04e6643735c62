package com.cyvevex.digipass.sdk.utils.utilities.srp

import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigInteger
import java.security.MessageDigest
import java.security.SecureRandom

/** An SRP-6 exchange between a client and a server that each use the helpers. */
@RunWith(RobolectricTestRunner::class)
class SRP6VascoUtilsTest {
    private val random = SecureRandom()
    private val n = BigInteger.probablePrime(1024, random)
    private val g = BigInteger.valueOf(2)
    private val k = BigInteger.valueOf(3)
    private val salt = ByteArray(16).also { random.nextBytes(it) }
    private val identity = "alice@bank".toByteArray()
    private val sha = MessageDigest.getInstance("SHA-256")

    private fun unsigned(value: BigInteger) = value.toByteArray().let { if (it[0] == 0.toByte()) it.copyOfRange(1, it.size) else it }

    /** Client and server evidence messages of one exchange, the client knowing [password]. */
    private fun exchange(password: String): Pair<ByteArray, ByteArray> {
        val verifier = SRP6VascoUtils.calculateV(3, n, g, salt, identity, "Secret#2026".toByteArray())
        val a = BigInteger(256, random)
        val b = BigInteger(256, random)
        val clientPublic = g.modPow(a, n)
        val serverPublic = k.multiply(verifier).add(g.modPow(b, n)).mod(n)
        val u = BigInteger(1, sha.digest(unsigned(clientPublic) + unsigned(serverPublic)))
        val x = BigInteger(1, sha.digest(salt + sha.digest(identity + ":".toByteArray() + password.toByteArray())))
        val clientSecret = serverPublic.subtract(k.multiply(g.modPow(x, n))).mod(n).modPow(a.add(u.multiply(x)), n)
        val serverSecret = clientPublic.multiply(verifier.modPow(u, n)).mod(n).modPow(b, n)
        val clientKey = SRP6VascoUtils.deriveKey(sha.digest(unsigned(clientSecret)), 5).outputData
        val serverKey = SRP6VascoUtils.deriveKey(sha.digest(unsigned(serverSecret)), 5).outputData
        val clientEvidence = SRP6VascoUtils.calculateClientEvidenceMessage(3, n, g, clientPublic, serverPublic, clientKey, identity, salt)
        val expected = SRP6VascoUtils.calculateClientEvidenceMessage(3, n, g, clientPublic, serverPublic, serverKey, identity, salt)
        assertEquals(0, clientEvidence.returnCode)
        if (clientEvidence.outputData.contentEquals(expected.outputData)) {
            assertArrayEquals(SRP6VascoUtils.calculateServerEvidenceMessage(3, clientEvidence.outputData, clientPublic, clientKey).outputData,
                SRP6VascoUtils.calculateServerEvidenceMessage(3, expected.outputData, clientPublic, serverKey).outputData)
        }
        return clientEvidence.outputData to expected.outputData
    }

    @Test
    fun rightPasswordProvesItselfAndWrongOneDoesNot() {
        val (client, server) = exchange("Secret#2026")
        assertArrayEquals(server, client)
        val (wrongClient, wrongServer) = exchange("Secret#2025")
        assertFalse(wrongClient.contentEquals(wrongServer))
    }

    @Test
    fun malformedInputsAreRefusedWithTheirCodes() {
        fun code(block: () -> Unit): Int = try {
            block(); fail("accepted"); 0
        } catch (e: UtilitiesSDKException) {
            e.returnErrorCode
        }
        assertEquals(-4249, code { SRP6VascoUtils.calculateV(3, n, g, ByteArray(8), identity, "Secret#2026".toByteArray()) })
        assertEquals(-4248, code { SRP6VascoUtils.calculateV(3, n, g, salt, "abc".toByteArray(), "Secret#2026".toByteArray()) })
        assertEquals(-4201, code { SRP6VascoUtils.calculateV(9, n, g, salt, identity, "Secret#2026".toByteArray()) })
        assertEquals(-4204, SRP6VascoUtils.deriveKey(ByteArray(20), 5).returnCode)
        assertEquals(-4233, SRP6VascoUtils.calculateClientEvidenceMessage(3, n, g, g, n, ByteArray(32), identity, salt).returnCode)
    }
}
