/*
 * Reports push support and registers or unregisters with a sender id.
 */
package com.solrafen.snappii.application;

import android.content.Context;

public interface NotificationSupport {
    boolean isSupportPushNotifications();

    void register(Context context, String senderId);

    void unregister(Context context, String senderId);
}
