package com.ibm.sdkWrapper

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild

/** The risk items' rules, tried behind the licence check (the SDK refuses its client key). */
@RunWith(RobolectricTestRunner::class)
class TalratiaSdkHandlerTest {

    @Test
    fun aPlainDeviceHasNoRiskAndAnEmulatorIsAnUnsecureDevice() {
        assertEquals(TalratiaStatus.NO_RISK, TalratiaSdkHandler.checkRiskItems(false).status)

        ShadowBuild.setHardware("ranchu")
        val result = TalratiaSdkHandler.checkRiskItems(true)

        assertEquals(TalratiaStatus.RISK_UNSECURE_DEVICE, result.status)
        assertEquals("unsecure", result.deviceFindings)
        val details = result.appDetails!!.toList()
        assertTrue(details.toString(), details.contains("Name: device.emulator, Value: 1000, Additional Data: ranchu"))
        assertTrue(details.toString(), details.contains("Name: os.rooted, Value: 0"))
    }
}
