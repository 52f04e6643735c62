package com.cyvevex.digipass.sdk.utils.notification.client

import android.Manifest
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.shadows.ShadowNetworkCapabilities
import com.cyvevex.digipass.sdk.utils.notification.client.constants.NotificationSDKClientErrorCodes
import com.cyvevex.digipass.sdk.utils.notification.client.exceptions.NotificationSDKClientException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationSDKClientTest {
    private val context = RuntimeEnvironment.getApplication()
    private val prefix = "com.cyvevex.digipass.sdk.utils.notification."

    private fun register(): Int {
        var code = 0
        NotificationSDKClient.registerNotificationService(context, object : NotificationSDKClient.NotificationSDKClientListener {
            override fun onRegistrationSuccess(vascoNotificationIdentifier: String) = throw AssertionError(vascoNotificationIdentifier)
            override fun onException(exception: NotificationSDKClientException) {
                code = exception.errorCode
            }
        })
        return code
    }

    @Test
    fun registrationNeedsNetworkPermissionAndConfiguration() {
        assertEquals(NotificationSDKClientErrorCodes.NETWORK_NOT_AVAILABLE, register())
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        shadowOf(context).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        assertEquals(NotificationSDKClientErrorCodes.PERMISSION_NOT_GRANTED, register())
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        assertEquals(NotificationSDKClientErrorCodes.PROPERTIES_FILE_ERROR, register())
    }

    @Test
    fun pushTokenIsEncodedForTheServer() {
        val message = NotificationMessage().apply { setMessage("tok:1") }
        assertEquals("01" + "00000101" + "02" + "0005" + "746F6B3A31", message.encode())
        val empty = NotificationMessage()
        try {
            empty.encode()
            throw AssertionError("encoded an empty token")
        } catch (e: NotificationSDKClientException) {
            assertEquals(NotificationSDKClientErrorCodes.VASCO_NOTIFICATION_IDENTIFIER_INVALID, e.errorCode)
        }
    }

    @Test
    fun receivedPushIntentIsParsed() {
        val push = Intent(Intent.ACTION_VIEW)
            .putExtra(prefix + "VASCO_PAYLOAD", "0103AB")
            .putExtra(prefix + "CUSTOM_ATTRIBUTES", hashMapOf("type" to "PAYMENT"))
            .putExtra(prefix + "FOREGROUND_NOTIFICATION", true)
        assertTrue(NotificationSDKClient.isVASCONotification(push))
        assertEquals("0103AB", NotificationSDKClient.parseVASCONotification(push))
        assertEquals(mapOf("type" to "PAYMENT"), NotificationSDKClient.getCustomAttributes(push))
        assertTrue(NotificationSDKClient.isForegroundNotification(push))

        val other = Intent(Intent.ACTION_VIEW)
        assertFalse(NotificationSDKClient.isVASCONotification(other))
        assertFalse(NotificationSDKClient.isForegroundNotification(other))
        try {
            NotificationSDKClient.getCustomAttributes(other)
            throw AssertionError("attributes of a foreign intent")
        } catch (e: NotificationSDKClientException) {
            assertEquals(NotificationSDKClientErrorCodes.NOTIFICATION_INVALID, e.errorCode)
        }
    }
}
