/*
 * Turns on push notifications for preview. Registration uses the current user's id and the loaded
 * config's app state, and unregistration uses the sender id from resources.
 */
package com.solrafen.snappii.application.preview;

import android.content.Context;

import com.solrafen.snappii.R;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.application.AbstractNotificationSupport;
import com.solrafen.snappii.gcm.RegistrationIntentService;

class PreviewNotificationSupport extends AbstractNotificationSupport {
    @Override
    public boolean isSupportPushNotifications() {
        return true;
    }

    @Override
    public void register(Context context, String senderId) {
        // Registration runs only when the Play Services check passes; otherwise the call does
        // nothing.
        if (checkPlayServices(context)) {
            // Reads the global application user and config, so both must be loaded before
            // registering.
            RegistrationIntentService.start(context, senderId, String.valueOf(SnappiiApplication.getInstance().getUserInfo().getID()), SnappiiApplication.getConfig().getAppState());
        }
    }

    @Override
    public void unregister(Context context, String senderId) {
        // The caller's senderId is replaced by the resource value before delegating.
        senderId = context.getString(R.string.gcm_defaultSenderId);
        super.unregister(context, senderId);
    }
}
