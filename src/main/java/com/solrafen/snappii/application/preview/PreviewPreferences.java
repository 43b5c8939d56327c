/*
 * Keeps preview-wide state in one private SharedPreferences file: the last opened app id, the last
 * app load request stored as Gson JSON, and the version code used to spot a first run after
 * install or upgrade. All methods are static. Writes use apply, so they are queued and not
 * committed before returning.
 */
package com.solrafen.snappii.application.preview;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solrafen.snappii.application.AppLoadRequest;

import timber.log.Timber;

public abstract class PreviewPreferences {

    private static final String PREF_PREVIEW_PREFERENCES_NAME = "preview_preferences";
    private static final String PREF_VERSION_CODE_KEY = "version_code_key";
    private static final String PREF_LAST_OPENED_APP_ID = "lastOpenedApp";
    private static final String PREF_LAST_APP_LOAD_REQUEST = "lastAppLoadRequest";
    /**
     * Both Gson instances use this date pattern, so a stored request parses back with the format
     * it was written in.
     */
    private static final String DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.0000000Z";

    private static SharedPreferences getPreviewSharedPreferences(Context context) {
        return context.getSharedPreferences(PREF_PREVIEW_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static long getLastOpenedAppId(Context context) {
        SharedPreferences sp = getPreviewSharedPreferences(context);
        // Returns -1 when no id has been stored.
        return sp.getLong(PREF_LAST_OPENED_APP_ID, -1);
    }

    public static AppLoadRequest getLastOpenedProductionApp(Context context) {
        AppLoadRequest request = null;
        SharedPreferences sp = getPreviewSharedPreferences(context);
        // A missing entry yields null without parsing.
        String rawData = sp.getString(PREF_LAST_APP_LOAD_REQUEST, null);

        if (rawData != null) {
            try {
                Gson gson = new GsonBuilder().serializeNulls().setDateFormat(DATETIME_FORMAT).create();
                request = gson.fromJson(rawData, AppLoadRequest.class);
            } catch (Exception e) {
                // Malformed or incompatible JSON is logged and the method returns null, so callers
                // see it as a missing entry.
                Timber.e(e);
            }
        }

        return request;
    }

    public static boolean isFirstRunPreviewApp(Context context) {

        SharedPreferences sp = getPreviewSharedPreferences(context);
        int lastVersionCode = sp.getInt(PREF_VERSION_CODE_KEY, -1);
        int currentVersionCode = 90045;

        // Counts as a first run when the stored code is absent or lower than 90045. For example,
        // stored 90044 gives true and stores 90045, so the next call returns false. Stored 90046
        // gives false and is left unchanged.
        boolean isFirstRun = lastVersionCode != currentVersionCode && (
                lastVersionCode == -1
                        || lastVersionCode < currentVersionCode);

        if (isFirstRun) {
            // The code is written only on a first run, so the method returns true once per
            // upgrade.
            sp.edit().putInt(PREF_VERSION_CODE_KEY, currentVersionCode).apply();
        }

        return isFirstRun;
    }

    public static void removeLastAppLoadRequest(Context context) {
        SharedPreferences sp = getPreviewSharedPreferences(context);
        sp.edit().remove(PREF_LAST_APP_LOAD_REQUEST).apply();
    }

    public static void setLastAppLoadRequest(Context context, AppLoadRequest requestData) {

        SharedPreferences sp = getPreviewSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();

        // A null request removes the entry, after which getLastOpenedProductionApp returns null.
        if (requestData != null) {
            Gson gson = new GsonBuilder().serializeNulls().setDateFormat(DATETIME_FORMAT).create();
            String data = gson.toJson(requestData);
            editor.putString(PREF_LAST_APP_LOAD_REQUEST, data);
        } else {
            editor.remove(PREF_LAST_APP_LOAD_REQUEST);
        }

        editor.apply();
    }

    public static void setLastOpenedAppId(Context context, long appId) {
        SharedPreferences sp = getPreviewSharedPreferences(context);
        sp.edit().putLong(PREF_LAST_OPENED_APP_ID, appId).apply();
    }

}
