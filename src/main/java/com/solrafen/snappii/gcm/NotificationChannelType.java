package com.solrafen.snappii.gcm;

/**
 * Notification kinds and the channel each is posted on; reminders and reports use the default one.
 */
public enum NotificationChannelType {
    PUSH("push"),
    SERVICE("service"),
    OFFLINE_SUBMIT("offline_submit"),
    REMINDER("default"),
    REPORTS("default"),
    DEFAULT("default");

    private final String value;

    NotificationChannelType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
