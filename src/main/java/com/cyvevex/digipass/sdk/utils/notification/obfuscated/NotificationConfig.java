/*
 * Loads the app's notification settings once from a properties file in the assets root and keeps
 * them in a lazily created singleton. getInstance (and init, which only calls it) builds the
 * instance on first use; the constructor reads the properties and then runs the loaders in a fixed
 * order, each filling one field or throwing NotificationSDKClientException with its own code. Any
 * other exception during loading becomes -5459. Once built, later calls ignore their context and
 * return the cached object; a failed build leaves instance null, so the next call tries again from
 * scratch.
 */
package com.cyvevex.digipass.sdk.utils.notification.obfuscated;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;

import com.cyvevex.digipass.sdk.utils.notification.client.exceptions.NotificationSDKClientException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class NotificationConfig {

    /**
     * Stays null until a constructor call completes, because the assignment in getInstance happens
     * only after the constructor returns without throwing.
     */
    private static NotificationConfig instance = null;
    private boolean openInForeground;
    private String mimeType;
    private int iconResourceId;
    private String channelName;
    private String channelDescription;
    /**
     * Stays 0 when notificationIconNameLollipop is absent or empty, since that loader returns
     * early without assigning.
     */
    private int lollipopIconResourceId;
    /**
     * Stays 0 when notificationIconBackgroundColorLollipop is absent or empty; otherwise holds the
     * ARGB int from Color.parseColor.
     */
    private int iconBackgroundColorLollipop;

    /**
     * The context is used only on the first successful call; after that the cached instance is
     * returned even for a different or null context.
     */
    public static NotificationConfig getInstance(Context context) throws NotificationSDKClientException {
        if (instance == null) {
            instance = new NotificationConfig(context);
        }

        return instance;
    }

    /**
     * Scans the asset root listing in the order AssetManager returns it and takes the first name
     * that contains either file name, so a name with extra text around it also matches. A null
     * context gives -5457. No matching asset, an IOException or a NullPointerException all give
     * -5459. The stream is closed in finally, and a failing close is ignored, so it cannot replace
     * the result or the exception.
     */
    private static Properties loadProperties(Context context) throws NotificationSDKClientException {
        if (context == null) {
            throw new NotificationSDKClientException(-5457);
        }
        Properties properties = new Properties();
        InputStream inputStream = null;
        try {
            AssetManager am = context.getAssets();
            String fileNamePrefix = null;
            for (String fileName : am.list("")) {
                if (fileName == null) {
                    continue;
                }
                if (fileName.contains("onespan-notifications.properties")
                        || fileName.contains("vasco-notifications.properties")) {
                    fileNamePrefix = fileName;
                    break;
                }
            }
            if (fileNamePrefix == null) {
                throw new NotificationSDKClientException(-5459);
            }
            inputStream = am.open(fileNamePrefix);
            properties.load(inputStream);
            return properties;
        } catch (NullPointerException | IOException e) {
            throw new NotificationSDKClientException(-5459);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static void init(Context context) throws NotificationSDKClientException {
        NotificationConfig.getInstance(context);
    }

    /**
     * Boolean.parseBoolean yields true only for "true" in any letter case; "yes" or "1" give
     * false, and an absent or empty value also gives false.
     */
    private void loadOpenInForeground(Properties properties) throws NotificationSDKClientException {
        String openInForegroundProperty = properties.getProperty("notificationOpenInForeground");
        if (NotificationUtils.isNullOrEmpty(openInForegroundProperty)) {
            openInForeground = false;
            return;
        }
        try {
            openInForeground = Boolean.parseBoolean(openInForegroundProperty);
        } catch (IllegalArgumentException e) {
            throw new NotificationSDKClientException(-5466);
        }
    }

    /**
     * Required property: a missing or empty value throws -5462, and because this runs first in the
     * constructor it is the code reported when several required values are missing.
     */
    private void loadMimeType(Properties properties) throws NotificationSDKClientException {
        mimeType = properties.getProperty("notificationMIMEType");
        if (NotificationUtils.isNullOrEmpty(mimeType)) {
            throw new NotificationSDKClientException(-5462);
        }
    }

    /**
     * Optional: absent or empty leaves the field at 0. Color.parseColor accepts forms such as
     * "#RRGGBB" or "#AARRGGBB", and any value it rejects is reported as -5466.
     */
    private void loadIconBackgroundColor(Properties properties) throws NotificationSDKClientException {
        String backgroundColorProperty =
                properties.getProperty("notificationIconBackgroundColorLollipop");
        if (NotificationUtils.isNullOrEmpty(backgroundColorProperty)) {
            return;
        }

        try {
            iconBackgroundColorLollipop = Color.parseColor(backgroundColorProperty);
        } catch (IllegalArgumentException e) {
            throw new NotificationSDKClientException(-5466);
        }
    }

    /**
     * Optional, but when present the name must end in lowercase ".png" (".PNG" fails with -5463).
     * The last four characters are dropped, so "ic_stat.png" is looked up as drawable "ic_stat" in
     * the app's own package; getIdentifier returning 0 means no such drawable and throws -5465.
     */
    private void loadLollipopIconName(Properties properties, Context context) throws NotificationSDKClientException {
        String lollipopIconName = properties.getProperty("notificationIconNameLollipop");
        if (NotificationUtils.isNullOrEmpty(lollipopIconName)) {
            return;
        }
        if (!lollipopIconName.endsWith(".png")) {
            throw new NotificationSDKClientException(-5463);
        }
        String resName = lollipopIconName.substring(0, lollipopIconName.length() - 4);
        lollipopIconResourceId = context.getResources().getIdentifier(
                resName, "drawable", context.getPackageName());
        if (lollipopIconResourceId == 0) {
            throw new NotificationSDKClientException(-5465);
        }
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    /**
     * Never fails: an absent or empty value gives "Default"; otherwise the value is first tried as
     * a string resource name in the app package, so a value such as "channel_label" yields the
     * resource's localized text, and only if no resource matches is the raw value used as the
     * name.
     */
    private void loadChannelName(Properties properties, Context context) {
        String channelNameProperty = properties.getProperty("notificationChannelName");
        if (NotificationUtils.isNullOrEmpty(channelNameProperty)) {
            channelName = "Default";
        } else {
            int strId = context.getResources().getIdentifier(channelNameProperty, "string", context.getPackageName());
            if (strId != 0)
                channelName = context.getString(strId);
            else
                channelName = channelNameProperty;
        }
    }

    public String getChannelName() { return channelName; }

    /**
     * Required: a missing or empty name throws -5464, a name not ending in lowercase ".png" throws
     * -5463, and a name whose stripped form (e.g. "icon.png" to "icon") resolves to no drawable
     * also throws -5464.
     */
    private void loadIconName(Properties properties, Context context) throws NotificationSDKClientException {
        String iconName = properties.getProperty("notificationIconName");
        if (NotificationUtils.isNullOrEmpty(iconName)) {
            throw new NotificationSDKClientException(-5464);
        }
        if (!iconName.endsWith(".png")) {
            throw new NotificationSDKClientException(-5463);
        }
        String resName = iconName.substring(0, iconName.length() - 4);

        iconResourceId = context.getResources().getIdentifier(
                resName, "drawable", context.getPackageName());
        if (iconResourceId == 0) {
            throw new NotificationSDKClientException(-5464);
        }
    }

    public int getIconBackgroundColorLollipop() {
        return iconBackgroundColorLollipop;
    }

    /**
     * Copied as is, so it is null when the property is absent.
     */
    private void loadChannelDescription(Properties properties) {
        channelDescription = properties.getProperty("notificationChannelDescription");
    }

    public String getChannelDescription() { return channelDescription; }

    /**
     * The loaders run in this order, so the first failing check decides the reported code; SDK
     * exceptions are rethrown unchanged so their codes survive, while any other exception, such as
     * a runtime error from resource lookup, is turned into -5459.
     */
    private NotificationConfig(Context context) throws NotificationSDKClientException {
        try {
            Properties properties = loadProperties(context);
            loadMimeType(properties);
            loadIconName(properties, context);
            loadLollipopIconName(properties, context);
            loadIconBackgroundColor(properties);
            loadChannelName(properties, context);
            loadChannelDescription(properties);
            loadOpenInForeground(properties);
        } catch (NotificationSDKClientException e) {
            throw e;
        } catch (Exception e) {
            throw new NotificationSDKClientException(-5459);
        }

    }

    public int getLollipopIconResourceId() {
        return lollipopIconResourceId;
    }

    public String getMimeType() {
        return mimeType;
    }

    public boolean isOpenInForeground() {
        return openInForeground;
    }

}
