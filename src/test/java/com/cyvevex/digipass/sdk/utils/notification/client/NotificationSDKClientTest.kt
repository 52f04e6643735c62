package com.cyvevex.digipass.sdk.utils.notification.client

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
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
import com.google.firebase.messaging.RemoteMessage
import org.robolectric.Robolectric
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
        // The app's settings file (assets) loads; FCM needs Google Play services, absent here.
        assertEquals(NotificationSDKClientErrorCodes.GOOGLEPLAYSERVICES_NOT_AVAILABLE, register())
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
    fun receivedPushIsShownAndItsIntentParsed() {
        // The service the manifest declares for Firebase's messaging event.
        val declared = context.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.packageName), 0)
            .single { it.serviceInfo.name == NotificationIntentService::class.java.name }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(declared.serviceInfo.name) as Class<NotificationIntentService>
        val service = Robolectric.buildService(type).create().get()
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf(
            "notificationId" to "7", "title" to "Payment", "subject" to "Confirm it", "vascoPayload" to "0103AB",
            "type" to "PAYMENT")).build())
        val shown = shadowOf(context.getSystemService(NotificationManager::class.java))
            .getNotification("com.cyvevex.digipass.sdk.utils.notification.client", 7)
        assertEquals("Payment", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Confirm it", shown.extras.getString(Notification.EXTRA_TEXT))
        val push = shadowOf(shown.contentIntent).savedIntent
        assertEquals("application/vnd.lorvito.smartbanking.push", push.type)
        assertTrue(NotificationSDKClient.isVASCONotification(push))
        assertEquals("0103AB", NotificationSDKClient.parseVASCONotification(push))
        assertEquals(mapOf("type" to "PAYMENT"), NotificationSDKClient.getCustomAttributes(push))
        assertFalse(NotificationSDKClient.isForegroundNotification(push))

        val other = Intent(Intent.ACTION_VIEW)
        assertFalse(NotificationSDKClient.isVASCONotification(other))
        try {
            NotificationSDKClient.getCustomAttributes(other)
            throw AssertionError("attributes of a foreign intent")
        } catch (e: NotificationSDKClientException) {
            assertEquals(NotificationSDKClientErrorCodes.NOTIFICATION_INVALID, e.errorCode)
        }
    }
}
