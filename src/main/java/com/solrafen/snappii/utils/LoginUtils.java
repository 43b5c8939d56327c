/*
 * Shows a Yes/No confirmation and, on Yes, clears the stored credentials of the loaded app module
 * before telling the listener.
 */
package com.solrafen.snappii.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.application.SnappiiAppModule;
import com.solrafen.snappii.interfaces.LogoutListener;

public class LoginUtils {

    /**
     * Asks, then signs the user out of the loaded app.
     */
    public static void logoutConfirmation(Activity activity, LogoutListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(Utils.getLocalString("logoutConfirmation", "Do you want to log out?"))
                .setPositiveButton("Yes", (dialog, which) -> {
                    SnappiiAppModule module = SnappiiApplication.getInstance().getAppModule();
                    // With no app module there is nothing to clear, but the listener is still
                    // notified, so every Yes ends in logout.
                    if (module != null) {
                        module.getUserCredentialsProvider().clear();
                    }
                    listener.onLogout();
                })
                .setNegativeButton("No", (dialog, which) -> dialog.cancel())
                .show();
    }
}
