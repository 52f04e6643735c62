package com.cyvevex.digipass.sdk.utils.notification.obfuscated;

import java.util.HashMap;
import java.util.Map;

/**
 * One received push as the service shows it: its id, texts, payload and the push's other data as
 * custom attributes. The channel is the app's own (package name plus ".notifications"); the small
 * icon is the configured one.
 */
public class NotificationData {
    private final int notificationId;
    private final String title;
    private final String subject;
    private final String payload;
    private final String packageName;
    private final boolean headsUp;
    private final int priority;
    private final HashMap<String, String> attributes;

    public NotificationData(int notificationId, String title, String subject, String payload, String packageName,
                            boolean headsUp, int priority, HashMap<String, String> attributes) {
        this.notificationId = notificationId;
        this.title = title;
        this.subject = subject;
        this.payload = payload;
        this.packageName = packageName;
        this.headsUp = headsUp;
        this.priority = priority;
        this.attributes = attributes;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubject() {
        return subject;
    }

    public String getPayload() {
        return payload;
    }

    public boolean isHeadsUp() {
        return headsUp;
    }

    public int getPriority() {
        return priority;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public String getChannelId() {
        return packageName + ".notifications";
    }

    /** The configured icon; the configuration is loaded before any push is shown. */
    public int getSmallIcon() {
        return NotificationConfig.getInstance(null).getIconResourceId();
    }
}
