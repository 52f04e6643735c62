/*
 * Handles incoming Firebase Cloud Messaging messages: pushes whose type is PAYMENT or LOGIN are
 * matched against a transaction fetched through VascoWrapper, and all other pushes go through the
 * generic mapper. Every mapped push is passed to PushHandler and then to showNotification, which
 * posts a system notification only while the app is not in the foreground. Work runs in coroutines
 * on the main dispatcher under a Job created in onCreate, and the transaction field is shared
 * between dispatchPush and fetchTransactions.
 */
package com.lorvito.smartbanking.app.util.push

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.NotificationManager.IMPORTANCE_HIGH
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP
import android.graphics.Color
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.navigation.mapGenericPush
import app.navigation.mapTransactionPush
import ch.ti8m.vascowrapper.VascoWrapper
import ch.ti8m.vascowrapper.usecase.transaction.entity.ParsedTransaction
import com.google.firebase.messaging.RemoteMessage
import com.lorvito.domain.entity.PushData
import com.lorvito.domain.entity.PushType
import com.lorvito.smartbanking.app.R
import com.lorvito.smartbanking.app.ui.MainActivity
import dagger.hilt.android.AndroidEntryPoint
import push2.PushHandler
import logging.AppLogger
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@AndroidEntryPoint
class LGTFirebaseMessagingService : Hilt_LGTFirebaseMessagingService(), CoroutineScope {

    /**
     * Every launch runs on the main thread as a child of job, so job must be assigned in onCreate
     * before any message arrives.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private lateinit var job: Job

    @Inject
    lateinit var vascoWrapper: VascoWrapper

    @Inject
    lateinit var pushHandler: PushHandler

    /**
     * Set by fetchTransactions and read right after it by the transaction branch of dispatchPush.
     */
    private var transaction: ParsedTransaction? = null

    override fun onCreate() {
        super.onCreate()
        job = Job()
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // A null sender makes the !! throw here, before the try block below.
        AppLogger.tag(LOG_TAG).log("From: %s", remoteMessage.from!!)

        remoteMessage.data.isNotEmpty()
        AppLogger.tag(LOG_TAG).log("Message data payload: %s", remoteMessage.data)
        // Only errors thrown before launch reach this catch, because each coroutine in
        // dispatchPush catches its own exceptions.
        try {
            dispatchPush(remoteMessage)

        } catch (e: Exception) {
            AppLogger.info("Push Failed to be parsed: " + remoteMessage.data)
            return
        }
    }

    /**
     * Called when a new registration token is issued.
     *
     * @param token The token used for sending messages to this application instance.
     */
    override fun onNewToken(token: String) {
        AppLogger.tag(LOG_TAG).log("Refreshed token: %s", token)
    }

    private fun showNotification(pushData: PushData) {

        val pushRegistry = NotificationManagerCompat.from(applicationContext)
        // If the user has turned notifications off, nothing is built or shown, but dispatchPush
        // has already passed the push to PushHandler.
        if (pushRegistry.areNotificationsEnabled()) {

            // Keeps the low 32 bits of the current time in milliseconds, so the value can be
            // negative. It serves as the PendingIntent request code, so pushes arriving in
            // different milliseconds get separate intents instead of FLAG_UPDATE_CURRENT
            // overwriting one intent's extras.
            val currentNotificationId: Int = System.currentTimeMillis().toInt()
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("PUSH_DATA_KEY", pushData)
            // Together these flags reuse a running MainActivity at the top of the task and deliver
            // the push data to it, rather than stacking a new copy.
            intent.addFlags(FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_SINGLE_TOP)

            val pendingIntent = PendingIntent.getActivity(
                this,
                currentNotificationId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val builder = NotificationCompat.Builder(
                this,
                CHANNEL_ID
            )

            // For example, a Login push shows the profile icon on the left, and any type not
            // listed, including UNDEFINED, gets the default icon.
            val drawable = when (pushData.pushType) {
                PushType.Payment -> R.drawable.bottom_nav_payments
                PushType.Login -> R.drawable.bottom_nav_profile
                PushType.UserPush -> R.drawable.bottom_nav_inbox
                else -> R.drawable.push_default_icon
            }

            val contentView =
                RemoteViews(packageName, R.layout.notification_remote_view)
            contentView.setImageViewResource(
                R.id.push_remote_icon,
                R.drawable.lgt_app_icon
            )
            contentView.setImageViewResource(
                R.id.push_remote_icon_left,

                drawable
            )

            contentView.setTextViewText(R.id.push_remote_title, pushData.title)
            contentView.setTextViewText(R.id.push_remote_message, pushData.body)

            // In the foreground the push stays recorded in PushHandler, but no system notification
            // is posted.
            if (!isAppInForeground()) {
                builder.setSmallIcon(R.drawable.lgt_app_icon)
                    .setColor(R.color.brand_white)
                    .setCustomContentView(contentView)
                    .setStyle(NotificationCompat.DecoratedCustomViewStyle())
                    .setContentTitle(pushData.title)
                    .setContentText(pushData.body)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)

                val notificationManager: NotificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                // The channel is recreated for every notification, but Android keeps the settings
                // of an existing channel with the same ID, so changes to importance, lights or
                // vibration here do not reach devices that already have the channel.
                val channel = NotificationChannel(CHANNEL_ID, "lgt", IMPORTANCE_HIGH)

                channel.enableLights(true)
                channel.lightColor = Color.BLUE

                channel.enableVibration(true)
                // The values alternate between a wait and a vibration in milliseconds, starting
                // with a 100 ms wait.
                channel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)

                builder.setChannelId(CHANNEL_ID)
                notificationManager.createNotificationChannel(channel)

                // Because the ID is fixed, each new notification replaces the previous one in the
                // tray.
                notificationManager.notify(NOTIFICATION_ID, builder.build())
            }
        }
    }

    // Keeps the last transaction returned for the user.
    private suspend fun fetchTransactions(userId: String) {
        try {

            vascoWrapper.getAllParsedTransactions(userId).onEach {
                transaction = (it)
            }

        } catch (e: Exception) {
            AppLogger.exception(e)
        }
    }

    /**
     * Returns true only if a process with this app's uid reports foreground importance.
     */
    private fun isAppInForeground(): Boolean {
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningAppProcesses: List<RunningAppProcessInfo> =
            activityManager.runningAppProcesses
        for (processInfo: RunningAppProcessInfo in runningAppProcesses) {
            if (processInfo.uid == applicationInfo.uid &&
                processInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            ) {
                return true
            }
        }
        return false
    }

    private fun dispatchPush(remoteMessage: RemoteMessage) {

        if (remoteMessage.data["type"] == "PAYMENT" || remoteMessage.data["type"] == "LOGIN") {
            launch {
                try {
                    // Uses the text before the first dash, so "ABC-7" gives "ABC" and a value
                    // without a dash is used whole. split always returns at least one element, so
                    // the elvis fallback runs only when serialNumber is missing, and its !! then
                    // throws into the catch below.
                    val userId = remoteMessage.data["serialNumber"]?.split("-")?.get(0)
                        ?: remoteMessage.data["serialNumber"]!!

                    // Clearing the field first stops a transaction from an earlier push being
                    // paired with this one.
                    transaction = null
                    fetchTransactions(userId)
                    // transaction is cleared before each lookup and is set to the last item
                    // fetched. While it is still null, the push is dropped without a notification.
                    val parsedTransaction = transaction ?: return@launch
                    val pushData = mapTransactionPush(
                        this@LGTFirebaseMessagingService,
                        parsedTransaction,
                        remoteMessage.messageId!!,
                        remoteMessage.data,
                        userId
                    )

                    // Transaction pushes that map to UNDEFINED are neither stored nor shown.
                    if (pushData.pushType != PushType.UNDEFINED) {
                        pushHandler.addNotification(
                            pushData
                        )
                        showNotification(pushData)
                    }
                } catch (e: Exception) {
                    AppLogger.error("Push couldn't be parsed: $e")
                }
            }
        } else {
            launch {
                try {

                    // A null mapping result ends the coroutine without storing or showing
                    // anything.
                    val pushData = mapGenericPush(
                        remoteMessage.messageId!!,
                        remoteMessage.data
                    ) ?: return@launch
                    pushHandler.addNotification(pushData)
                    showNotification(pushData)
                } catch (e: Exception) {
                    AppLogger.error("Push couldn't be parsed: $e")
                }
            }
        }
    }

    companion object {
        /**
         * Fixed tray ID shared by all posted notifications; see notify in showNotification.
         */
        private val NOTIFICATION_ID = 1337
        private const val CHANNEL_ID = "lgt_Channel_id"
        private val LOG_TAG = "FCM"
    }
}
