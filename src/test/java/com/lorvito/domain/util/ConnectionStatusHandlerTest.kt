package com.lorvito.domain.util

import android.os.Looper
import app.di.ConnectionStatusHandlerProvider
import app.di.ContextStringProvider
import app.di.LgtRestApiProvider
import app.di.RetrofitProvider
import app.di.StringKeyedProvider
import app.di.SystemStateRepositoryProvider
import com.lorvito.domain.R
import config.AppConfig
import host.systemstate.SystemStateServer
import java.time.Instant
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConnectionStatusHandlerTest {

    private val server = SystemStateServer()
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var handler: ConnectionStatusHandler
    private val defaultLocale = Locale.getDefault()

    @Before
    fun setUp() {
        val (maintenance, minVersion) = server.start()
        AppConfig.maintenanceMessagesUrl = maintenance
        AppConfig.minVersionUrl = minVersion
        val client = StringKeyedProvider.provide(ContextStringProvider.provide(context))
        val repository = SystemStateRepositoryProvider.provide(LgtRestApiProvider.provide(RetrofitProvider.provide(client)))
        handler = ConnectionStatusHandlerProvider.provide(context, repository)
        handler.getCanLogin().observeForever { }
        handler.maintenanceMessage.observeForever { }
    }

    @After
    fun tearDown() {
        Locale.setDefault(defaultLocale)
        server.stop()
    }

    private fun settle(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun onlineSystemWithValidVersionAllowsLogin() {
        server.minVersion = "3.2.0"
        handler.onNetworkConnectionChanged(true)
        handler.onVersionIsValid()
        settle { handler.getCanLogin().value == true }

        assertTrue(handler.getCanLogin().value!!)
        assertEquals("3.2.0", handler.minVersionResponse.value!!.getJSONObject("android").getString("minVersion"))
        assertEquals(null, handler.maintenanceMessage.value)

        handler.onNetworkConnectionChanged(false)
        settle { handler.isOnline.value == false }
        assertFalse(handler.getCanLogin().value!!)
    }

    @Test
    fun maintenanceOutdatedVersionAndUnreachableServerBlockLogin() {
        Locale.setDefault(Locale.GERMAN)
        server.windows += SystemStateServer.Window(Instant.now().minusSeconds(60), Instant.now().plusSeconds(3600), false,
            mapOf("en" to "Maintenance until noon", "de" to "Wartung bis Mittag"))
        server.windows += SystemStateServer.Window(Instant.now().plusSeconds(7200), Instant.now().plusSeconds(9000), true,
            mapOf("en" to "Later maintenance"))
        handler.onNetworkConnectionChanged(true)
        handler.onVersionIsValid()
        settle { handler.maintenanceMessage.value != null }

        assertEquals("Wartung bis Mittag", handler.maintenanceMessage.value!!.text)
        assertFalse(handler.getCanLogin().value!!)

        server.windows.clear()
        handler.onDmsStateChanged(true)
        settle { handler.getCanLogin().value == true }
        assertTrue(handler.getCanLogin().value!!)

        handler.onVersionTooOld()
        settle { handler.appNeedsUpdate.value == true }
        assertFalse(handler.getCanLogin().value!!)

        handler.onMinSdkTooSmall()
        settle { handler.osNotSupported.value == true }
        assertFalse(handler.getCanLogin().value!!)

        handler.onVersionIsValid()
        server.stop()
        handler.fetchMaintenanceMessageAndUpdateSystemStatus()
        val unavailable = context.getString(R.string.system_not_available_text)
        settle { handler.maintenanceMessage.value?.text == unavailable }
        assertEquals(unavailable, handler.maintenanceMessage.value!!.text)
        assertFalse(handler.getCanLogin().value!!)
    }
}
