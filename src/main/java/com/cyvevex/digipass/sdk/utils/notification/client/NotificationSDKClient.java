package com.cyvevex.digipass.sdk.utils.notification.client;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.cyvevex.digipass.sdk.utils.notification.client.constants.NotificationSDKClientErrorCodes;
import com.cyvevex.digipass.sdk.utils.notification.client.exceptions.NotificationSDKClientException;
import com.cyvevex.digipass.sdk.utils.notification.obfuscated.NotificationConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The <code>NotificationSDKClient</code> is the class required to use the push communication layer on a client device.
 *
 */
public class NotificationSDKClient {

	/** Notification SDK version */
	public static final String VERSION = "4.35.0";

	/**
	 * Handles the result of the FCM token request and reports it to the listener.
	 * <p>
	 * It is only used for internal implementation and the developer is not supposed to use it.
	 *
	 * @param listener the listener to notify
	 * @param result the task returned by <code>FirebaseMessaging.getToken()</code>
	 */
	private static void handleRegistrationTask(final NotificationSDKClientListener listener, final Task<String> result) {
		// Handle critical failure
		if (!result.isSuccessful()) {
			// Return before reading the result, because getResult on a failed task throws.
			listener.onException(new NotificationSDKClientException(NotificationSDKClientErrorCodes.FCM_GET_INSTANCE_ERROR));
			return;
		}

		// A null pointer while reading the token is reported as a token generation error
		String ptStr = null;
		try {
			ptStr = result.getResult();
		}
		catch (NullPointerException exception) {
			listener.onException(new NotificationSDKClientException(NotificationSDKClientErrorCodes.FCM_GENERATE_TOKEN_ERROR));
			return;
		}

		// Encode the token to return it to the SDK user
		NotificationMessage message = new NotificationMessage();
		// A null or empty token makes encode throw VASCO_NOTIFICATION_IDENTIFIER_INVALID, which is
		// reported through onException.
		message.setMessage(ptStr);
		try {
			String encodedMessage = message.encode();
			listener.onRegistrationSuccess(encodedMessage);
		}
		catch (NotificationSDKClientException exception) {
			// Only the error code of the original exception is passed on.
			listener.onException(new NotificationSDKClientException(exception.getErrorCode()));
		}
	}

	/**
	 * Check if the device's network is available or not.
	 *
	 * @return true if a network is available, false otherwise.
	 */
	private static boolean isNetworkAvailable(Context context){
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service is treated the same as no network.
		if (cm == null)
			return false;

		return hasInternetCapability(cm);
	}

	// Check if the NETWORK_CAPABILITY_INTERNET capability is available
	private static Boolean hasInternetCapability(ConnectivityManager connectivityManager) {
		// Only the active network is checked. NET_CAPABILITY_INTERNET means the network claims
		// internet access, not that access was validated.
		Network network = connectivityManager.getActiveNetwork();
		if( network != null){
			NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
			return (networkCapabilities).hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
		}
		else
		{
			return false;
		}
	}

	/**
	 * Google play services availability check.
	 *
	 * @return true if Google Play services are available, false otherwise.
	 */
	private static boolean isPlayServicesAvailable(Context context) {
		// Any result other than SUCCESS, including an update being required, counts as
		// unavailable.
		return (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS);
	}


	/**
	 * Method to retrieve the additional data from the notification regarding the user application.
	 * The format of the attributes is a dictionary in the form of string key/value pairs.
	 *
	 * @param intent the intent received by the integrator's Activity.
	 *
	 * @return the custom attributes as {key, value} couples.
	 *
	 * @throws NotificationSDKClientException (with specific error code)
	 * in the following situations:
	 * <ul>
	 * <li> The notification <code>Intent</code> variable is null. </li>
	 * <li> The custom attributes are null. </li>
	 * </ul>
	 */
	public static Map<String, String> getCustomAttributes(Intent intent) throws NotificationSDKClientException {
		if (intent == null) {
			throw new NotificationSDKClientException(NotificationSDKClientErrorCodes.NOTIFICATION_NULL);
		}
		// Reads the extra written by NotificationIntentService under the same key.
		HashMap map = (HashMap) intent.getSerializableExtra("com.cyvevex.digipass.sdk.utils.notification.CUSTOM_ATTRIBUTES");
		if (map == null)
			throw new NotificationSDKClientException(NotificationSDKClientErrorCodes.NOTIFICATION_INVALID);
		return map;
	}


	/**
	 * Method to retrieve the keyword {@code FOREGROUND_NOTIFICATION} in the intent.
	 * If {@code FOREGROUND_NOTIFICATION == true}, the Activity was started directly because the app was in
	 * foreground, instead of through a displayed notification.
	 *
	 * @param intent the intent received by the integrator's Activity.
	 */
	public static boolean isForegroundNotification(Intent intent) {
		// A missing extra defaults to false, so intents not built by this SDK read as not
		// foreground.
		return intent.getBooleanExtra("com.cyvevex.digipass.sdk.utils.notification.FOREGROUND_NOTIFICATION", false);
	}


	/**
	 * Checks whether the Intent carries a notification payload of this SDK.
	 * <p>
	 * Useful when the application is configured to receive different payloads from the push communication
	 * platform.
	 *
	 * @param intent the intent received by the integrator's Activity
	 *
	 * @return true if the Intent carries a notification payload of this SDK.
	 *
	 * @throws NotificationSDKClientException (with specific error code)
	 * in the following situations:
	 * <ul>
	 * <li> An internal error occurred. </li>
	 * </ul>
	 */
	public static boolean isVASCONotification(Intent intent) throws NotificationSDKClientException {
		try {
			// An SDK exception here (null intent or no payload) just means false. Only other
			// unexpected exceptions are rethrown as INTERNAL_ERROR.
			parseVASCONotification(intent);
			return true;
		}
		catch (NotificationSDKClientException exception) {
			return false;
		}
		catch (Exception exception) {
			throw new NotificationSDKClientException(NotificationSDKClientErrorCodes.INTERNAL_ERROR, exception);
		}
	}

	/**
	 * Extracts the content of the payload from the notification.
	 *
	 * @param intent the intent received by the integrator's Activity.
	 *
	 * @return the payload of the notification.
	 *
	 * @throws NotificationSDKClientException (with specific error code)
	 * in the following situations:
	 * <ul>
	 * <li> The notification <code>Intent</code> variable is null. </li>
	 * <li> The payload is null. In this case the error is {@code NOTIFICATION_INVALID}. </li>
	 * </ul>
	 */
	public static String parseVASCONotification(Intent intent) throws NotificationSDKClientException {
		if (intent == null) {
			throw new NotificationSDKClientException(NotificationSDKClientErrorCodes.NOTIFICATION_NULL);
		}
		// Reads the payload extra written by NotificationIntentService under the same key.
		String str = intent.getStringExtra("com.cyvevex.digipass.sdk.utils.notification.VASCO_PAYLOAD");
		if (str == null)
			throw new NotificationSDKClientException(NotificationSDKClientErrorCodes.NOTIFICATION_INVALID);
		return str;
	}


	/**
	 * This method is the first one to call when working with the SDK.
	 * It registers to the FCM service, and, if registration is successful, returns a
	 * unique identifier generated by FCM for the application instance installed on the device. This identifier
	 * (registration ID) should later be transmitted to the entity server to allow it to uniquely identify the device
	 * of the application user.
	 *
	 * The registration ID is encoded with a NotificationMessage object.
	 *
     * The registration service is invoked as an asynchronous task, so this listener will be used to return the result.
	 *
	 * @param context  the application context
	 * @param listener the listener to the two possible outcomes: success or failure
	 */
	public static void registerNotificationService(final Context context,
												   final NotificationSDKClientListener listener) {
		// Reject invalid uses of the SDK
		if (context == null) {
			listener.onException(new NotificationSDKClientException(NotificationSDKClientErrorCodes.CONTEXT_NULL));
			return;
		}
		// reject the uses of the SDK when no network is available.
		if(!isNetworkAvailable(context)){
			listener.onException(new NotificationSDKClientException(NotificationSDKClientErrorCodes.NETWORK_NOT_AVAILABLE));
			return;
		}

		// Check notification permission on Android 13 and higher
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// POST_NOTIFICATIONS exists only from Android 13. Below that, posting needs no runtime
			// permission.
			if (ContextCompat.checkSelfPermission(context,Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
				listener.onException(new NotificationSDKClientException(NotificationSDKClientErrorCodes.PERMISSION_NOT_GRANTED));
				return;
			}
		}

		// Initialize the singleton if needed
		try {
			NotificationConfig.init(context);
		}
		catch (NotificationSDKClientException exception) {
			// Configuration errors, such as the property file codes, reach the listener unchanged.
			listener.onException(exception);
			return;
		}

		// Reject invalid uses if the SDK of Google Play Services is not available
		if (!isPlayServicesAvailable(context)) {
			listener.onException(new NotificationSDKClientException(NotificationSDKClientErrorCodes.GOOGLEPLAYSERVICES_NOT_AVAILABLE));
			return;
		}

		// Invoke the asynchronous task of registration to the FCM server
		try {
			// The listener is called later, when the token task completes. Without an executor,
			// Task listeners run on the main thread.
			FirebaseMessaging.getInstance().getToken().addOnCompleteListener(
					task -> handleRegistrationTask(listener, task)
			);
		}
		catch (Exception exception) {
			// Only exceptions thrown synchronously while requesting the token land here.
			// Asynchronous failures arrive in handleRegistrationTask.
			listener.onException(new NotificationSDKClientException(NotificationSDKClientErrorCodes.FCM_GET_INSTANCE_ERROR, exception));
		}
	}

	/**
	 * This interface is implemented by an object passed to the SDK (by means of the method
	 * <code>registerNotificationService</code>), and whose method <code>onRegistrationSuccess</code> will be
	 * invoked as the result of a new registration request, or <code>onException</code>, in case something
	 * went wrong.
	 */
	public interface NotificationSDKClientListener {

		/**
		 * Callback called by the SDK when the registration was successful.
		 * <p>
		 * When this callback is called, the <code>message</code> should be sent to the entity
		 * (through your own web service) so that it can be associated with other identification
		 * information for device and user.
		 * <p>
		 *
		 * @param message the encoded registration token provided by the SDK
		 */
		void onRegistrationSuccess(String message);

		/**
		 * Callback called by the SDK when an exception occurred during the registration process.
		 *
		 * @param e the reported exception
		 */
		void onException(NotificationSDKClientException e);
	}
}
