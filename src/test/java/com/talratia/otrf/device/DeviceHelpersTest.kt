package com.talratia.otrf.device

import android.content.Context
import android.telephony.TelephonyManager
import android.view.WindowManager
import host.risk.RiskBackendServer
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.ServerSocket

/** The risk SDK's device helpers, called as its native side calls them. */
@RunWith(RobolectricTestRunner::class)
class DeviceHelpersTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun helpersReturnWhatTheDeviceHolds() {
        val bounds = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).currentWindowMetrics.bounds
        assertEquals(bounds.height(), DisplayInfo.getUsableHeight(context))
        assertEquals(bounds.width(), DisplayInfo.getUsableWidth(context))
        assertEquals(context.resources.displayMetrics.xdpi, DisplayInfo.getXDpi(context), 0f)

        val telephony = shadowOf(context.getSystemService(TelephonyManager::class.java))
        telephony.setSimOperatorName("Operator A")
        telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT)
        assertEquals("", DeviceInfo.getSimOperatorName(context))
        telephony.setSimState(TelephonyManager.SIM_STATE_READY)
        assertEquals("Operator A", DeviceInfo.getSimOperatorName(context))

        telephony.setSimState(1, TelephonyManager.SIM_STATE_PIN_REQUIRED)
        assertEquals(TelephonyManager.SIM_STATE_PIN_REQUIRED, DeviceInfo.getSimState(context, 1))
        assertEquals(DeviceInfo.ErrorCode.WRONG_SLOT_INDEX.code, DeviceInfo.getSimState(context, 3))
        assertEquals(DeviceInfo.ErrorCode.WRONG_SLOT_INDEX.code.toString(), DeviceInfo.getMnc(context, -1))
    }

    @Test
    fun httpClientReadsTheBackendsReply() {
        RiskBackendServer().use { server ->
            val client = HttpClient("GET", null, 0, null, null, null, null, null, arrayOf("TLSv1.3"))
            client.setHeader("X-Client", "sdk")

            assertEquals(0, client.execute(context, server.url("/risk/check"), HttpClient.TIMEOUT_MS))
            assertEquals(200, client.responseCode)
            assertEquals("0", client.getHeader("X-Request-Length"))
            assertEquals("GET /risk/check HTTP/1.1\n", String(client.responseBody))
        }
    }

    @Test
    fun anErrorStatusWithoutBodyIsReadAsAnEmptyReply() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setResponseCode(404))
            server.start(InetAddress.getByName("127.0.0.1"), 0)
            val client = HttpClient("GET", null, 0, null, null, null, null, null, null)

            assertEquals(0, client.execute(context, server.url("/risk/check").toString(), HttpClient.TIMEOUT_MS))
            assertEquals(404, client.responseCode)
            assertEquals(0, client.responseBody.size)
        }
    }

    @Test
    fun silentServerIsReportedAsTimeout() {
        ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { silent ->
            val client = HttpClient("GET", null, 0, null, null, null, null, null, null)

            assertEquals(51, client.execute(context, "http://127.0.0.1:${silent.localPort}/", 300))
            assertEquals(51, client.statusCode)
        }
    }
}
