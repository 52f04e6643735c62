package com.cyvevex.digipass.sdk.utils.securestorage

import androidx.fragment.app.FragmentActivity
import com.cyvevex.digipass.sdk.utils.securestorage.initialization.SecureStorageInitCallback
import host.keystore.HostKeyStore
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SecureStorageTest {
    private lateinit var activity: FragmentActivity
    private val fingerprint = "5C0E9A1B7D3F24688E1B0C9D2A4F6E7B"

    @Before
    fun setUp() {
        HostKeyStore.install()
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    /** Opens the storage; returns it, or the error code it failed with. */
    private fun open(fileName: String, fingerprint: String = this.fingerprint, iterations: Int = 1000): Any {
        var result: Any = "no callback"
        SecureStorage.createSecureStorage(fileName, fingerprint, iterations, activity, object : SecureStorageInitCallback {
            override val fragmentActivity = activity
            override fun onInitSuccess(secureStorage: SecureStorage) {
                result = secureStorage
            }
            override fun onInitFailed(secureStorageException: SecureStorageSDKException) {
                result = secureStorageException.errorCode
            }
        })
        return result
    }

    private fun code(block: () -> Unit): Int = try {
        block(); fail("accepted"); 0
    } catch (e: SecureStorageSDKException) {
        e.errorCode
    }

    @Test
    fun valuesAreWrittenEncryptedAndReadBackWithTheSameFingerprint() {
        val storage = open("tokens") as SecureStorage
        storage.putString("user", "SB0042-7")
        storage.putBytes("vector", byteArrayOf(0, 1, 2, -1))
        storage.putString("gone", "x")
        storage.remove("gone")
        storage.write(fingerprint, 1000, activity)
        val file = File(activity.noBackupFilesDir, "VDS_tokens")
        assertTrue(file.readText().startsWith("00060"))
        assertFalse(file.readText().contains("SB0042"))

        val reopened = open("tokens") as SecureStorage
        assertEquals(2, reopened.size())
        assertEquals("SB0042-7", reopened.getString("user"))
        assertArrayEquals(byteArrayOf(0, 1, 2, -1), reopened.getBytes("vector"))
        assertFalse(reopened.contains("gone"))
        assertEquals(StorageProtectionStatus.PROTECTED, reopened.getSecureHardwareProtectionStatus)

        @Suppress("DEPRECATION")
        assertEquals("SB0042-7", SecureStorageSDK.init("tokens", fingerprint, 1000, activity).getString("user"))
        assertEquals("another fingerprint", -4316, open("tokens", fingerprint.reversed()))
        SecureStorage.delete("tokens", activity)
        assertEquals(0, (open("tokens") as SecureStorage).size())
    }

    @Test
    fun badNamesKeysAndValuesAreRefused() {
        assertEquals(-4303, open("bad/name"))
        assertEquals(-4307, open("tokens", iterations = 0))
        val storage = open("tokens") as SecureStorage
        storage.putBytes("raw", byteArrayOf(1))
        assertEquals(-4311, code { storage.getString("missing") })
        assertEquals(-4315, code { storage.getString("raw") })
        assertEquals(-4310, code { storage.putString("bad-key", "v") })
        assertEquals(-4314, code { storage.putString("key", "a\u001Fb") })
        assertEquals(-4307, code { storage.write(fingerprint, 0, activity) })
    }
}
