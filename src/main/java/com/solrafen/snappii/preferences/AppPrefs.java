/*
 * Opens one named SharedPreferences file in private mode, so the file is not shared with other
 * applications, and hands out that same instance.
 */
package com.solrafen.snappii.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One app's own preferences.
 */
public class AppPrefs {
    private final SharedPreferences preferences;

    public AppPrefs(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }
}
