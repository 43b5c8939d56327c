/*
 * Wraps a built Android notification together with a fixed id so it can be shown once and
 * cancelled later. Builder collects text, image, sound, intent, actions and flags. build gets a
 * channel id from NotificationHelper, applies the settings to a NotificationCompat.Builder, uses a
 * custom layout when there is no title and the standard title and text layout otherwise, then
 * takes the id from NotificationHelper. show posts only while the notification is not marked
 * shown, and cancel removes it and clears that mark.
 */
package com.solrafen.snappii.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.solrafen.snappii.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

/**
 * Snappii push notification. Support building custom notification view.
 *
 * @see RemoteViews
 */
public class SnappiiNotification {

    private int notificationID;
    private NotificationCompat.Builder mBuilder;
    /**
     * Reflects only this object's own show and cancel calls. If the user swipes the notification
     * away it stays true, and show does nothing until cancel is called.
     */
    private boolean isShown = false;

    private SnappiiNotification(NotificationCompat.Builder builder, int notificationID) {
        mBuilder = builder;
        this.notificationID = notificationID;
    }


    /**
     * Removes previously shown notification
     */

    public void cancel(Context context) {
        Timber.d("Cancel notification");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService may return null, in which case nothing is cancelled, but isShown is
        // still cleared.
        if (manager != null) {
            manager.cancel(notificationID);
        }
        isShown = false;
    }

    public boolean isShown() {
        return isShown;
    }

    public void show(Context context) {
        Timber.d("Show notification");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A second show without a cancel in between is ignored; mBuilder.build() runs on every
        // show that passes this check.
        if (!isShown && manager != null) {
            manager.notify(notificationID, mBuilder.build());
            isShown = true;
        }
    }


    public static class Builder {

        private final Context context;
        private final NotificationChannelType channelType;

        private String title = null;

        private String message = null;

        private Bitmap customImage;

        private Uri sound = null;
        boolean isAutoCancel = false;
        private boolean isOngoing;
        boolean isShowWhen = false;
        boolean showIndeterminateProgress = false;
        private int smallIconId = R.drawable.notification_icon;
        private PendingIntent contentIntent = null;
        public ArrayList<NotificationCompat.Action> notificationActions = new ArrayList<>();
        private int accentColor = 0;
        /**
         * Asks for the system sound and vibration by default; build also sets a sound URI of its
         * own.
         */
        private int notificationDefaults = NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE;

        public Builder(Context context, NotificationChannelType channelType) {
            this.context = context;
            this.channelType = channelType;
        }

        /**
         * When channels are supported the id comes from NotificationHelper, which also creates the
         * channel on first use; the other branch builds without a channel id.
         */
        private NotificationCompat.Builder createNotificationBuilder(Context context, NotificationChannelType channelType) {
            NotificationCompat.Builder baseBuilder;
            if (NotificationHelper.isNotificationChannelSupported()) {

                String channelID = NotificationHelper.getActiveChannelID(context, channelType);
                baseBuilder = new NotificationCompat.Builder(context, channelID);

            } else {
                baseBuilder = new NotificationCompat.Builder(context);
            }
            return baseBuilder;
        }


        @SuppressWarnings("UnusedDeclaration")
        public Builder addAction(NotificationCompat.Action action) {
            notificationActions.add(action);
            return this;
        }

        @SuppressWarnings("UnusedDeclaration")
        public SnappiiNotification build() {

            // Returns null when the context is missing or the message is null or empty, so callers
            // must check the result before calling show.
            if (context == null || StringUtils.isEmpty(message)) {
                return null;
            }

            NotificationCompat.Builder baseBuilder = createNotificationBuilder(context, channelType);

            // setWhen records the time of build, not of show, and that time is displayed only when
            // isShowWhen is true.
            baseBuilder.setSmallIcon(smallIconId)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(isAutoCancel)
                    .setDefaults(notificationDefaults)
                    .setShowWhen(isShowWhen)
                    .setWhen(Calendar.getInstance().getTimeInMillis());

            if (isOngoing) {
                baseBuilder.setOngoing(true);
            }

            // Without an explicit sound, the app's raw resource named notification is used. The
            // URI is stored back into the field, so a later build reuses it.
            if (sound == null) {
                String packageName = context.getPackageName();
                sound = Uri.parse("android.resource://" + packageName + "/raw/notification");
            }

            baseBuilder.setSound(sound);

            if (showIndeterminateProgress) {
                // A max and progress of 0 with indeterminate set to true shows a looping bar with
                // no value.
                baseBuilder.setProgress(0, 0, true);
            }


            for (NotificationCompat.Action notificationAction : notificationActions) {
                baseBuilder.addAction(notificationAction);
            }

            // With no title, the message and optional image go into the notification_view_normal
            // layout inside the system's decorated frame. With a title, the standard layout is
            // used and the image becomes the large icon, or no icon when it is null.
            if (title == null) {
                RemoteViews notificationBody = new RemoteViews(context.getPackageName(), R.layout.notification_view_normal);
                notificationBody.setTextViewText(R.id.notification_msg, message);
                if (customImage != null) {
                    notificationBody.setImageViewBitmap(R.id.notification_img, customImage);
                    // The image view is made visible only when an image is given; otherwise the
                    // layout's own visibility applies.
                    notificationBody.setViewVisibility(R.id.notification_img, View.VISIBLE);
                }
                baseBuilder.setCustomContentView(notificationBody)
                        .setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            } else {
                baseBuilder.setContentTitle(title)
                        .setLargeIcon(customImage)
                        .setContentText(message);
            }

            // Priority only matters where channels are not used; every listed type gets
            // PRIORITY_HIGH.
            if (!NotificationHelper.isNotificationChannelSupported()) {
                switch (channelType) {
                    case PUSH:
                    case SERVICE:
                    case OFFLINE_SUBMIT:
                    case REMINDER:
                    case REPORTS:
                    case DEFAULT:
                        baseBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                        break;
                }
            }

            // The id is fixed at build time: SERVICE and OFFLINE_SUBMIT reuse their fixed ids,
            // while other types get a new value from NotificationIdGenerator on each build.
            int id = NotificationHelper.getNotificationId(context, channelType);
            return new SnappiiNotification(baseBuilder, id);
        }

        public Builder setAutoCancel(boolean isAutoCancel) {
            this.isAutoCancel = isAutoCancel;
            return this;
        }

        public Builder setContentIntent(PendingIntent contentIntent) {
            this.contentIntent = contentIntent;
            return this;
        }

        public Builder setCustomImage(Bitmap customImage) {
            this.customImage = customImage;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setOngoing(boolean ongoing) {
            isOngoing = ongoing;
            return this;
        }

        public Builder setSmallIconId(int smallIconId) {
            this.smallIconId = smallIconId;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        @SuppressWarnings("UnusedReturnValue")
        public Builder showIndeterminateProgress() {
            this.showIndeterminateProgress = true;
            return this;
        }


    }


}
