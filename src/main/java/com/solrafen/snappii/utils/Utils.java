/*
 * Static device and UI helpers: a persisted random device id, a network check, showing and hiding
 * the soft keyboard, localized text lookup through the loaded app module, and package labels from
 * the PackageManager.
 */
package com.solrafen.snappii.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.application.LocalizationProvider;
import com.solrafen.snappii.application.SnappiiAppModule;

import java.util.UUID;

public class Utils {

    /**
     * An id made once on this device and kept.
     */
    public static synchronized String getDeviceId() {
        SharedPreferences preferences = SnappiiApplication.getContext().getSharedPreferences("device", Context.MODE_PRIVATE);
        String id = preferences.getString("deviceId", null);
        // The method is synchronized, so two first calls cannot each create and return a different
        // id; after the first write every call reads the same stored UUID.
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("deviceId", id).apply();
        }
        return id;
    }

    @SuppressWarnings("deprecation")
    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) SnappiiApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No connectivity service and no active network both count as disconnected.
        return info != null && info.isConnected();
    }

    public static void hideKeyboard(Context context, View view) {
        // A null context or view makes this a no-op instead of a crash.
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(View view) {
        // Focus is requested first because showSoftInput acts on the view that has input focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The loaded app's text for the key, else the default.
     */
    public static String getLocalString(String key, String defaultValue) {
        SnappiiAppModule module = SnappiiApplication.getInstance().getAppModule();
        LocalizationProvider provider = module == null ? null : module.getLocalizationProvider();
        // A missing module, provider or key all fall through to the default; e.g.
        // getLocalString("logoutConfirmation", "Do you want to log out?") returns the English text
        // when nothing is loaded.
        String value = provider == null ? null : provider.getString(key);
        return value == null ? defaultValue : value;
    }

    public static CharSequence getApplicationName(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            return packageManager.getApplicationLabel(info);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed yields its package name instead of a label.
            return packageName;
        }
    }
}
