package ch.ti8m.vascowrapper.util.security

import android.content.Context
import host.keystore.HostKeyStore
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SecurePreferencesTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = HostKeyStore.install()

    @Test
    fun valuesRoundTripEncryptedAndSurviveANewInstance() {
        val preferences = SecurePreferences(context, "token_store")
        preferences.putString("user", "SB0042-7")
        preferences.putBytes("vector", byteArrayOf(1, 2, 3))
        preferences.putBoolean("active", true)
        preferences.putInteger("count", 42)

        val reopened = SecurePreferences(context, "token_store")
        assertEquals("SB0042-7", reopened.getString("user"))
        assertArrayEquals(byteArrayOf(1, 2, 3), reopened.getBytes("vector"))
        assertTrue(reopened.getBoolean("active"))
        assertEquals(42, reopened.getInteger("count"))
        val raw = context.getSharedPreferences("token_store", Context.MODE_PRIVATE).all
        assertFalse("plain key or value stored", raw.keys.any { it == "user" } || raw.values.any { it.toString().contains("SB0042-7") })

        reopened.remove("user")
        assertFalse("user" in reopened)
        assertNull(reopened.getString("user"))
        assertTrue("vector" in reopened)
    }
}
