package com.cyvevex.digipass.sdk.utils.notification.client.constants;

/**
 * Constants defining the error codes that are possible throughout the use of <code>NotificationSDKClient</code>.
 * <p>
 *     The internal error code used to create a <code>NotificationSDKClientException</code> should be the one of
 *     this list.
 */
public class NotificationSDKClientErrorCodes {

    /** No notification to use was provided */
    public static final int NOTIFICATION_NULL = -5454;

    /** The notification to be used has no payload */
    public static final int NOTIFICATION_INVALID = -5455;

    /** The context to use was null */
    public static final int CONTEXT_NULL = -5457;

    /** No network was available to register */
    public static final int NETWORK_NOT_AVAILABLE = -5456;

    /** There was no available version of Google Play Services on the device */
    public static final int GOOGLEPLAYSERVICES_NOT_AVAILABLE = -5458;

    /** An unknown internal error occurred */
    public static final int INTERNAL_ERROR = -5450;

    /** The identifier to encode for the notification is null. */
    public static final int VASCO_NOTIFICATION_IDENTIFIER_NULL = -5452;

    /** The identifier to encode for the notification is null or empty. */
    public static final int VASCO_NOTIFICATION_IDENTIFIER_INVALID = -5453;

    /** Requesting the FCM token failed on Firebase SDK side. */
    public static final int FCM_GET_INSTANCE_ERROR = -5460;

    /** Reading the generated FCM token failed */
    public static final int FCM_GENERATE_TOKEN_ERROR = -5461;

    /** The properties file to use (overwrite the default one) cannot be read, wrong format or not present */
    public static final int PROPERTIES_FILE_ERROR = -5459;

    /** The properties file does not contain the appropriate mime type value */
    public static final int PROPERTIES_FILE_MIME_TYPE_ERROR = -5462;

    /** The properties file does not contain the appropriate image suffix value */
    public static final int PROPERTIES_FILE_IMAGE_SUFFIX_ERROR = -5463;

    /** The properties file does not contain the right name of the notification icon (standard version) */
    public static final int PROPERTIES_FILE_NOTIFICATION_ICON_NAME_NOT_FOUND = -5464;

    /** The properties file does not contain the right name of the notification icon (Lollipop version) */
    public static final int PROPERTIES_FILE_NOTIFICATION_ICON_NAME_LOLLIPOP_NOT_FOUND = -5465;

    /** The properties file does not contain the right color code of accent background color for the standard calls */
    public static final int PROPERTIES_FILE_COLOR_CODE_ERROR = -5466;

    /** The application does not have the POST_NOTIFICATION permission granted */
    public static final int PERMISSION_NOT_GRANTED = -5467;
}
