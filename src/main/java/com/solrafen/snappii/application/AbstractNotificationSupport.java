/*
 * Shared parts of push support: a check that Google Play services is installed, and unregistering
 * through RegistrationIntentService.
 */
package com.solrafen.snappii.application;

import android.content.Context;
import android.content.pm.PackageManager;

import com.solrafen.snappii.gcm.RegistrationIntentService;

public abstract class AbstractNotificationSupport implements NotificationSupport {

    /**
     * Push needs Google Play services on the device.
     */
    protected boolean checkPlayServices(Context context) {
        try {
            // Flag 0 asks for no extra package details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void unregister(Context context, String senderId) {
        RegistrationIntentService.unregister(context, senderId);
    }
}
