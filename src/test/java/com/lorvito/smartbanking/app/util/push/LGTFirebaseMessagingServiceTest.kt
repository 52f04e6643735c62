package com.lorvito.smartbanking.app.util.push

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import app.di.VascoModule
import com.google.firebase.messaging.RemoteMessage
import com.lorvito.domain.entity.PushData
import com.lorvito.domain.entity.PushType
import com.lorvito.smartbanking.app.ui.MainActivity
import host.dp4mobile.TransactionServer
import host.keystore.HostKeyStore
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** A push message handed to the messaging service the manifest names, as the platform would. */
@RunWith(RobolectricTestRunner::class)
class LGTFirebaseMessagingServiceTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var server: TransactionServer

    @Before
    fun setUp() {
        HostKeyStore.install()
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "5f3a9c0e1d2b4a68")
        server = TransactionServer()
        VascoModule.instance.baseUrl = server.baseUrl()
    }

    @After
    fun tearDown() {
        VascoModule.instance.baseUrl = null
        server.close()
    }

    @Test
    fun paymentPushFetchesTheTransactionStoresItAndShowsItsNotification() {
        val service = messagingService()
        val payment = paymentWaiting(service, "SB0042", "CN-881234", "CHF 99.00")
        // The app's process runs the service, not in the foreground.
        shadowOf(context.getSystemService(ActivityManager::class.java)).setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply {
            uid = context.applicationInfo.uid
            importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE
        }))

        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("from", "1234567890")
            putString("google.message_id", "0:1702628400%abc")
            putString("type", "PAYMENT")
            putString("serialNumber", "SB0042-1")
        }))

        val manager = shadowOf(context.getSystemService(NotificationManager::class.java))
        repeat(100) { if (manager.allNotifications.isEmpty()) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); Thread.sleep(50) } }
        val notification = manager.allNotifications.single()
        assertEquals("lgt_Channel_id", notification.channelId)
        val opened = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        val push = opened.getParcelableExtra("PUSH_DATA_KEY", PushData::class.java)!!
        assertEquals(PushType.Payment, push.pushType)
        assertEquals("Confirm payment", push.title)
        assertTrue(push.body, push.body.contains("CHF 99.00"))
        assertEquals(payment, push.parsedTransaction!!.transactionId)
        assertEquals(listOf(push.id), runBlocking { service.pushHandler.loadPushes() }.map { it.id })
    }

    @Test
    fun aLaterPaymentPushWithNoTransactionLeftShowsNoneOfTheEarlierOnes() {
        val service = messagingService()
        val payment = paymentWaiting(service, "SB0043", "CN-881235", "CHF 12.00")
        val push = { id: String -> service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("from", "1234567890")
            putString("google.message_id", id)
            putString("type", "PAYMENT")
            putString("serialNumber", "SB0043-1")
        })) }
        push("0:1702628402%ghi")
        var stored = emptyList<PushData>()
        repeat(100) { if (stored.isEmpty()) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); stored = runBlocking { service.pushHandler.loadPushes() } } }

        // The bank withdraws it; the next push finds nothing to confirm.
        server.withdraw("SB0043", payment)
        push("0:1702628403%jkl")
        repeat(20) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); Thread.sleep(50) }
        assertEquals(listOf(payment), runBlocking { service.pushHandler.loadPushes() }.map { it.parsedTransaction!!.transactionId })
    }

    @Test
    fun messageWithoutTransactionIsStoredForTheUserButNotShownWhileTheAppIsInFront() {
        val service = messagingService()
        shadowOf(context.getSystemService(ActivityManager::class.java)).setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply {
            uid = context.applicationInfo.uid
            importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }))

        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("from", "1234567890")
            putString("google.message_id", "0:1702628401%def")
            putString("title", "New device")
            putString("body", "A new device was registered.")
        }))

        var stored = emptyList<PushData>()
        repeat(100) { if (stored.isEmpty()) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); stored = runBlocking { service.pushHandler.loadPushes() } } }
        // The service goes on on the main thread once the store has it.
        repeat(5) { Thread.sleep(20); ShadowLooper.idleMainLooper() }
        assertEquals(PushType.UserPush, stored.single().pushType)
        assertEquals("New device", stored.single().title)
        assertTrue(shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
    }

    /** The token activated on this device, and one payment of [amount] waiting for it on the server. */
    private fun paymentWaiting(service: LGTFirebaseMessagingService, serial: String, contract: String, amount: String): String {
        val deviceCode = service.vascoWrapper.distributeCrontoCode(server.enrol(serial, contract)).deviceCode!!
        service.vascoWrapper.distributeCrontoCode(server.instanceActivationCode(serial, deviceCode))
        return server.addPendingTransaction(serial, "payment", "Muster AG", mapOf("BETRAG" to amount), null)
    }

    private fun messagingService(): LGTFirebaseMessagingService {
        // The one Firebase starts: the first service of the app's package for its messaging event.
        val found = context.packageManager.resolveService(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.packageName), 0)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(found.serviceInfo.name) as Class<LGTFirebaseMessagingService>
        return Robolectric.buildService(type).create().get()
    }
}
