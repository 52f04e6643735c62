package agent

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import host.agent.BeaconServer
import oneagent.AgentConfiguration
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import serverconfig.ServerConfigurationListener
import time.TimeProvider
import v3.InstrumentationFlavor

class FirstScreen : Activity()

class SecondScreen : Activity()

/** The monitoring agent, started as the app's start starts it. */
@RunWith(RobolectricTestRunner::class)
class OneAgentCoreTest {

    private val app = RuntimeEnvironment.getApplication()
    private val connectivity = app.getSystemService(ConnectivityManager::class.java)!!

    // The app's start (App.onCreate) started the agent against the settings' beacon address.
    @Before
    @After
    fun stopAgent() = OneAgentCore.tearDownAgent()

    private fun online(transport: Int) {
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(transport)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    private fun startAgent(server: BeaconServer): OneAgentCore {
        OneAgentCore.initialize(
            AgentConfiguration("6.1.1", "smart-banking", server.url("/mbeacon"), true, true, false, false, 100,
                InstrumentationFlavor.NATIVE),
            TimeProvider(), object : ServerConfigurationListener {}, null, app, SecondGenServiceLocator()
        )
        return OneAgentCore.getInstance()!!
    }

    private fun events(server: BeaconServer, count: Int): List<JSONObject> {
        val events = mutableListOf<JSONObject>()
        while (events.size < count) {
            val batch = server.takeBatch(5000) ?: break
            assertTrue(batch.get("dt.send_timestamp") is Number)
            val array = batch.getJSONArray("events")
            for (i in 0 until array.length()) events.add(array.getJSONObject(i))
        }
        return events
    }

    @Test
    fun recordsTheActivitiesShownAndSyncsThemToItsBackend() {
        online(NetworkCapabilities.TRANSPORT_WIFI)
        BeaconServer().use { server ->
            val core = startAgent(server)

            Robolectric.buildActivity(FirstScreen::class.java).setup().pause()
            Robolectric.buildActivity(SecondScreen::class.java).setup()

            assertEquals(listOf(FirstScreen::class.java.name, SecondScreen::class.java.name), core.sessionManager.shownActivities)
            assertEquals(SecondScreen::class.java.name, core.sessionManager.currentActivity)

            val events = events(server, 3)
            assertEquals(setOf("app_start" to FirstScreen::class.java.name, "view" to FirstScreen::class.java.name,
                "view" to SecondScreen::class.java.name), events.map { it.getString("event.kind") to it.getString("view.name") }.toSet())
            val first = events.first()
            assertEquals(Build.MANUFACTURER, first.getString("device.manufacturer"))
            assertEquals(Build.MODEL, first.getString("device.model"))
            assertEquals(app.packageName, first.getString("app.package"))
            assertEquals("wifi", first.getString("network.connection"))
            assertEquals(1, events.map { it.getString("session.id") }.toSet().size)
        }
    }

    @Test
    fun eventsWaitWhileOfflineAndLeaveOnceOnline() {
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, null)
        BeaconServer().use { server ->
            startAgent(server)
            Robolectric.buildActivity(FirstScreen::class.java).setup()

            assertNull(server.takeBatch(2500))

            online(NetworkCapabilities.TRANSPORT_CELLULAR)
            val events = events(server, 2)
            assertEquals(2, events.size)
            assertEquals("offline", events.first().getString("network.connection"))
        }
    }
}
