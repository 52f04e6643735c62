package com.cyvevex.digipass.sdk.utils.notification.client;

import androidx.core.app.NotificationCompat;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cyvevex.digipass.sdk.utils.notification.client.constants.NotificationSDKClientErrorCodes;
import com.cyvevex.digipass.sdk.utils.notification.client.exceptions.NotificationSDKClientException;
import com.cyvevex.digipass.sdk.utils.notification.obfuscated.NotificationConfig;
import com.cyvevex.digipass.sdk.utils.notification.obfuscated.NotificationData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * This class is used to intercept every push notification received through Firebase and to customize it through the
 * <code>NotificationConfig</code> and <code>NotificationData</code> classes.
 *
 * <p>
 * It must be declared in the AndroidManifest.xml file by including the following snippet:
 * <pre>{@code
 * <service android:name="com.cyvevex.digipass.sdk.utils.notification.client.NotificationIntentService"
 * 		     android:exported="false">
 * 	<intent-filter>
 * 		<action android:name="com.google.firebase.MESSAGING_EVENT" />
 * 	</intent-filter>
 * </service>
 * }
 * </pre>
 * </p>
 *
 * @see com.google.firebase.messaging.FirebaseMessagingService#onMessageReceived(RemoteMessage)
 */
public class NotificationIntentService extends FirebaseMessagingService {

	/** Class tag */
	public static final String TAG = NotificationIntentService.class.getName();

	/** The payload key in FCM notification */
	public static final String TAG_CONTENT = "vascoPayload";
	/** The Notification ID key in FCM notification */
	public static final String TAG_IDENTIFIER = "notificationId";
	/** The Notification Title key in FCM notification */
	public static final String TAG_TITLE = "title";
	/** The Notification Subject key in FCM notification */
	public static final String TAG_SUBJECT = "subject";
	/** The Notification Type key in FCM notification */
	public static final String TAG_HEADS_UP = "headsUp";
	/** The Notification Priority key in FCM notification */
	public static final String TAG_PRIORITY = "priority";

	/**
	 * This method resets the attributes key from the instance's dictionary,
	 * this is to prevent the custom attributes to be filled up with Notification attributes
	 */
	private String extractValue(Map dictionary, String key) {
		// Removing the key means the map left after all extractions holds only the sender's custom
		// attributes. A missing key yields null.
		String v = (String) dictionary.get(key);
		dictionary.remove(key);
		return v;
	}

	/**
	 * Generate a notification ID when a push notification ID
	 * is set to be automatically generated.
	 *
	 * @return the generated ID.
	 */
	private int generateNotificationId() {
		// Random UUID on 128 bits. The lower 32 bits of its most significant half give a random integer ID.
		UUID notif = UUID.randomUUID();
		long higherBits = notif.getMostSignificantBits();

		// The cast keeps only the low 32 bits, e.g. 0x123456789ABCDEF0L becomes 0x9ABCDEF0, which
		// is negative as an int. Any int value can come out.
		return ((int) higherBits);
	}


	/**
	 * Customize and display notification.
	 *
	 * @param context           the application context
	 * @param notificationData  NotificationData object with personalized parameters
	 */
	private void dispatchNotification(Context context, NotificationData notificationData) {
		try {
			// The intent names no component, only ACTION_VIEW and the configured MIME type, so it
			// reaches whichever Activity declares a matching intent filter.
			String mime = NotificationConfig.getInstance(context).getMimeType();
			Intent intent = new Intent();
			intent.setType(mime);
			intent.putExtra("com.cyvevex.digipass.sdk.utils.notification.VASCO_PAYLOAD", notificationData.getPayload());
			// Sent as a HashMap so it travels as a Serializable extra. The extra keys here must
			// match the ones read back in NotificationSDKClient.
			intent.putExtra("com.cyvevex.digipass.sdk.utils.notification.CUSTOM_ATTRIBUTES", (HashMap) notificationData.getAttributes());
			intent.setAction(Intent.ACTION_VIEW);

			// With foreground opening enabled and the app visible, the Activity starts directly
			// and no notification is shown. NEW_TASK is needed because a service is not an
			// Activity context.
			if (NotificationConfig.getInstance(context).isOpenInForeground() && isAppInForeground()) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Lets the receiving Activity tell a direct launch from a tapped notification
				// through isForegroundNotification.
				intent.putExtra("com.cyvevex.digipass.sdk.utils.notification.FOREGROUND_NOTIFICATION", true);
				startActivity(intent);
			}
			else {
				intent.putExtra("com.cyvevex.digipass.sdk.utils.notification.FOREGROUND_NOTIFICATION", false);
				Notification notification = buildNotification(intent, context, notificationData);
				postNotification(context, notificationData.getNotificationId(), notification);
			}
		}
		catch (NotificationSDKClientException exception) {
            // Failures are only logged. The push is dropped and nothing reaches the caller.
            Log.w(TAG, "NotificationSDKClientException caught with error code:" + exception.getErrorCode());
			if (exception.getErrorCode() == NotificationSDKClientErrorCodes.INTERNAL_ERROR) {
				Throwable t = exception.getCause();
				if (t != null)
					Log.w(TAG, t.getMessage());
			}
		}
	}

	/**
	* Returns the icon resource id: the Lollipop icon if one is set, otherwise the default icon.
	*
	* @return icon id resource
	*/
	private int resolveIconResourceId(Context context) {
		int iconResourceId = NotificationConfig.getInstance(context).getLollipopIconResourceId();
		// Zero means no Lollipop icon id is configured, since 0 is never a valid resource id.
		if (iconResourceId != 0) {
			return iconResourceId;
		}
		return NotificationConfig.getInstance(context).getIconResourceId();
	}


	/**
	 * Create a notification channel that will be used to display the message.
	 *
	 * @param context the application context
	 * @param channelId the channel ID
	 * @param channelVisibility the channel importance
	 */
	private void ensureNotificationChannel(Context context, String channelId, int channelVisibility) {

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		//only create the notification channel if it does not exist
		if (notificationManager.getNotificationChannel(channelId) == null) {
			String name = NotificationConfig.getInstance(context).getChannelName();

			// The channel is created only once per id, so a later change to the configured name,
			// description or importance does not reach an existing channel.
			NotificationChannel channel = new NotificationChannel(channelId, name, channelVisibility);
			channel.setDescription(NotificationConfig.getInstance(context).getChannelDescription());
			channel.enableVibration(true);

			notificationManager.createNotificationChannel(channel);
		}
	}


	/**
	 * Builds a notification from the data extracted from the push notification payload.
	 *
	 * @param intent the notification Activity launched upon tapping the push notification
	 * @param context the application context
	 *
	 * @return the built notification
	 */
	private Notification buildNotification(Intent intent, Context context, NotificationData notificationData) {
		Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		String channelId = notificationData.getChannelId();
		// Each base id gets a second channel with high importance. On Android 8 and later,
		// heads-up display follows the channel importance. Both channels are ensured on every
		// build, whichever one is used.
		String channelIdHigh = channelId + ".high";

		// configure the channel
		ensureNotificationChannel(context, channelId, NotificationManager.IMPORTANCE_DEFAULT);
        ensureNotificationChannel(context, channelIdHigh, NotificationManager.IMPORTANCE_HIGH);

		// use the low priority vs. high
		channelId = (notificationData.isHeadsUp() == false) ? channelId : channelIdHigh;

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);
		notificationBuilder.setPriority(-1);

		// set the icons
		if (notificationData.isHeadsUp())
			notificationBuilder.setSmallIcon(notificationData.getSmallIcon());
		else
			notificationBuilder.setSmallIcon(resolveIconResourceId(context));

		notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
				   .setContentText(notificationData.getSubject())
				   .setSound(alarmSound)
				   .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationData.getTitle()))
				   .setContentTitle(notificationData.getTitle())
				   .setColor(NotificationConfig.getInstance(context).getIconBackgroundColorLollipop())
				   .setAutoCancel(true);

		// The notification id is used as the request code so each notification gets its own
		// PendingIntent. With FLAG_UPDATE_CURRENT, a repeated id replaces the extras of the
		// earlier one. Android 12 and later require a mutability flag.
		PendingIntent pendingIntent = PendingIntent.getActivity(context,
																notificationData.getNotificationId(), intent,
																PendingIntent.FLAG_UPDATE_CURRENT |
																PendingIntent.FLAG_IMMUTABLE);
		notificationBuilder.setContentIntent(pendingIntent);

		return notificationBuilder.build();
	}


	/**
	 * Display the built notification through the NotificationManager.
	 * 
	 * @param context the application context
	 * @param id the notification ID
	 * @param notification the notification to display
	 */
	private void postNotification(Context context, int id, Notification notification) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Tag plus id identify the notification, so posting the same id again replaces the one
		// already shown.
		notificationManager.notify("com.cyvevex.digipass.sdk.utils.notification.client", id, notification);
	}


	/**
	 * Check if the app is currently in foreground.
	 *
	 * @return true if the app is in foreground, else false
	 */
	private boolean isAppInForeground() {
		// getMyMemoryState fills in the importance of this process. VISIBLE counts as foreground
		// as well as FOREGROUND.
		ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
		ActivityManager.getMyMemoryState(myProcess);
		return myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
				myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
	}


	/**
	 * Inherited method from FirebaseMessagingService.
	 *
	 * Called when a push notification is received.
	 *
	 * @param message the push notification payload
	 */
	@Override
	public void onMessageReceived(RemoteMessage message) {
		// The extractions below remove their keys from this data map.
		Map<String, String> map = message.getData();

		/* Extract the associated data to the notification.
		 * If the map doesn't contain these data keys, the extracted value will be Null. */
		String notificationExtractedId = extractValue(map, TAG_IDENTIFIER);
		String title = extractValue(map, TAG_TITLE);
		String subject = extractValue(map, TAG_SUBJECT);
		String content = extractValue(map, TAG_CONTENT);
		// Only the exact string "1" turns heads-up on. A missing key or any other value turns it
		// off.
		boolean isHeadsUp = "1".equals(extractValue(map, TAG_HEADS_UP));
		int priority = com.cyvevex.digipass.sdk.utils.notification.obfuscated.NotificationUtils.parsePriority(extractValue(map, TAG_PRIORITY));

		int notificationId;
		// If the push notification ID is missing or empty, or equal to -1,
		// the notification ID will be generated randomly
		if (com.cyvevex.digipass.sdk.utils.notification.obfuscated.NotificationUtils.isNullOrEmpty(notificationExtractedId)) {
			notificationId = generateNotificationId();
		}
		else {
			// A non-numeric id makes parseInt throw NumberFormatException, which this method does
			// not catch.
			notificationId = Integer.parseInt(notificationExtractedId);

			if (notificationId == -1) {
				notificationId = generateNotificationId();
			}
		}

		//If the push notification doesn't have the proper data keys
		//the notification will not be displayed
		if (title != null && subject != null && content != null) {
			// The map now holds only the keys not extracted above. It is copied into a new HashMap
			// for the notification data.
			NotificationData notificationData = new NotificationData(notificationId, title, subject, content,
					this.getPackageName(), isHeadsUp, priority, new HashMap<String, String>(map));

			//Dispatch the notification with the provided values
			dispatchNotification(getBaseContext(), notificationData);
		}
	}
}
