package com.solrafen.snappii.gcm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Gives each generated notification a new id, kept across restarts; it never gives the fixed ids
 * 100, 101 (service, offline submit) or 248 (tracking).
 */
class NotificationIdGenerator {
    private static final int FIRST_ID = 1000;

    static synchronized int nextID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("notificationIds", Context.MODE_PRIVATE);
        int id = preferences.getInt("lastId", FIRST_ID - 1) + 1;
        if (id < FIRST_ID) {
            id = FIRST_ID;
        }
        preferences.edit().putInt("lastId", id).apply();
        return id;
    }
}
