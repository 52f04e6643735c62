package com.ibm.sdkWrapper

import com.talratia.tas.tas
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The risk items through the risk SDK: refused with its licence, and from behind the licence check. */
@RunWith(RobolectricTestRunner::class)
class TalratiaSdkHandlerTest {

    @After
    fun leaveTheLicence() {
        tas.initialised = null
    }

    @Test
    fun whileTheLicenceIsRefusedNoRiskItemIsAnswered() {
        assertFalse(TalratiaSdkHandler.initSdK(RuntimeEnvironment.getApplication()) {})

        assertEquals(listOf("No DRA items to display"), TalratiaSdkHandler.getRiskAssessmentItems(false)!!.toList())
    }

    @Test
    fun behindTheLicenceTheItemsComeFromTheSdksHelpers() {
        tas.initialised = RuntimeEnvironment.getApplication()

        // The package probe finds no app that the SDK's records name (their key is hidden: none are held);
        // no helper reads for the other monitored items.
        val items = TalratiaSdkHandler.getRiskAssessmentItems(true)!!.toList()
        assertEquals(2, items.size)
        assertTrue(items[0], items[0].startsWith("Name: 'malware.any', Value: 0, Error: 0, ValueTag:none"))
        assertEquals("No additional risk score details available.", items[1])
        assertEquals(TalratiaStatus.NO_RISK, TalratiaSdkHandler.checkRiskItems(false).status)
    }
}
