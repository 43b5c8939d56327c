/*
 * Creates and looks up Android notification channels, picks notification ids and loads
 * notification images. getActiveChannelID returns a channel id and creates the channel the first
 * time, using one of the factory methods. getNotificationId gives fixed ids to service and
 * offline-submit notifications, so a new one replaces the last, and asks NotificationIdGenerator
 * for ids for every other type. loadNormalImage blocks while Glide fetches a square bitmap 64dp on
 * each side.
 */
package com.solrafen.snappii.gcm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.TypedValue;

import androidx.annotation.WorkerThread;

import com.bumptech.glide.Glide;
import com.solrafen.snappii.R;

import java.util.concurrent.ExecutionException;

import timber.log.Timber;

/**
 * Contains method to work with Android Notification Channels in Android Oreo.
 * Doesn't relate to work with notification functionality on the application side.
 */
public abstract class NotificationHelper {

    /**
     * Looks up the channel by the type's id. If the system already has it, the id is returned at
     * once and the channel's existing settings are left alone. Otherwise a channel is built and
     * registered first.
     */
    @TargetApi(Build.VERSION_CODES.O)
    static String getActiveChannelID(Context context, NotificationChannelType channelType) {
        String channelID = channelType.getValue();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel notificationChannel = manager.getNotificationChannel(channelID);
        if (notificationChannel != null) {
            return channelID;
        }
        Timber.d("Create new channel = %s", channelID);

        // Starting from the default channel means any type without a case below still has a
        // channel to register.
        notificationChannel = getDefaultChannel(context);
        switch (channelType) {
            case PUSH:
                notificationChannel = getPushChannel(context);
                break;
            case SERVICE:
                notificationChannel = getServiceChannel(context);
                break;
            case OFFLINE_SUBMIT:
                notificationChannel = getOfflineSubmitChannel(context);
                break;
        }

        // The channel is registered with the system before its id is handed back for building
        // notifications.
        manager.createNotificationChannel(notificationChannel);

        return channelID;
    }

    @TargetApi(Build.VERSION_CODES.O)
    static NotificationChannel getDefaultChannel(Context context) {
        return new NotificationChannel(
                NotificationChannelType.DEFAULT.getValue(),
                context.getResources().getString(R.string.default_notification_channel_name),
                NotificationManager.IMPORTANCE_HIGH
        );
    }

    /**
     * SERVICE always gets 100 and OFFLINE_SUBMIT always gets 101, so posting either again replaces
     * the one already shown. The context is used only for the generated ids of the other types.
     */
    static int getNotificationId(Context context, NotificationChannelType channelType) {
        int id;

        switch (channelType) {
            case SERVICE:
                id = 100;
                break;
            case OFFLINE_SUBMIT:
                id = 101;
                break;
            default:
                id = NotificationIdGenerator.nextID(context);
                break;
        }

        return id;
    }

    @TargetApi(Build.VERSION_CODES.O)
    static NotificationChannel getOfflineSubmitChannel(Context context) {
        return new NotificationChannel(
                NotificationChannelType.OFFLINE_SUBMIT.getValue(),
                context.getResources().getString(R.string.offline_submit_notification_channel_name),
                NotificationManager.IMPORTANCE_HIGH);
    }

    @TargetApi(Build.VERSION_CODES.O)
    static NotificationChannel getPushChannel(Context context) {
        NotificationChannel pushChannel = new NotificationChannel(
                NotificationChannelType.PUSH.getValue(),
                context.getResources().getString(R.string.push_notification_channel_name),
                NotificationManager.IMPORTANCE_HIGH);
        pushChannel.setShowBadge(true);
        // VISIBILITY_PRIVATE keeps push notifications on the lock screen but hides their content
        // there.
        pushChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        return pushChannel;
    }

    @TargetApi(Build.VERSION_CODES.O)
    static NotificationChannel getServiceChannel(Context context) {
        // IMPORTANCE_DEFAULT is one step below the IMPORTANCE_HIGH that the other channels here
        // use, so service notifications make sound but do not pop up as heads-up alerts.
        return new NotificationChannel(
                NotificationChannelType.SERVICE.getValue(),
                context.getResources().getString(R.string.service_notification_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT);
    }

    /**
     * Returns true unconditionally; callers branch on it to decide whether notifications are built
     * with a channel id.
     */
    public static boolean isNotificationChannelSupported() {
        return true;
    }

    @WorkerThread
    public static Bitmap loadNormalImage(Context context, String url) throws InterruptedException, ExecutionException {
        float imageSizeDp = 64f;
        // The 64dp size is converted to pixels using the screen density, for example 128 px at
        // density 2.0, and is used for both width and height.
        int imageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageSizeDp, context.getResources().getDisplayMetrics());

        // get() blocks until Glide finishes, so this must run off the main thread. A failed load
        // surfaces as ExecutionException. The application context keeps the request from being
        // tied to a short-lived Activity.
        return Glide.with(context.getApplicationContext())
                .asBitmap()
                .load(url)
                .submit(imageSize, imageSize)
                .get();
    }
}
