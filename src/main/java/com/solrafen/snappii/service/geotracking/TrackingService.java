/*
 * Runs location tracking as a service that can be both started and bound. onStartCommand turns
 * START, STOP and CHECK intents into numbered messages for a handler on a private background
 * thread. That handler calls TrackingManager, which is given the same looper, so commands run one
 * at a time in arrival order. Bound clients use the binder to add or remove callbacks and to ask
 * whether a data source id is tracked. The no-argument onStart and onStop callbacks move the
 * service into and out of the foreground with an ongoing notification.
 */
package com.solrafen.snappii.service.geotracking;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import androidx.core.content.ContextCompat;

import com.solrafen.snappii.R;
import com.solrafen.snappii.utils.Utils;

import timber.log.Timber;

public class TrackingService extends Service implements TrackingClient,
        TrackingManager.Listener {

    /**
     * Used only to name the handler thread.
     */
    private static final String TAG = TrackingService.class.getName();

    private final IBinder trackingBinder = new TrackingBinder();
    private TrackingManager trackingManager;
    private Notification notification;

    /**
     * Written in onCreate and read by later callbacks; volatile makes those writes visible across
     * threads.
     */
    private volatile ServiceHandler serviceHandler;
    private volatile Looper looper;


    @Override
    public IBinder onBind(Intent intent) {
        return trackingBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread thread = new HandlerThread(TAG + "_TrackingServiceHandlerThread");
        thread.start();
        // getLooper blocks until the started thread has prepared its looper, so start must come
        // first.
        looper = thread.getLooper();
        serviceHandler = new ServiceHandler(looper);
        trackingManager = new TrackingManager(getApplicationContext(), looper);
        trackingManager.addListener(this);

        Timber.d("Service created");
    }

    @Override
    public void onDestroy() {
        Timber.d("onDestroy");
        // Pending commands are cleared before the looper quits, so none of them runs after the
        // manager is destroyed below.
        serviceHandler.removeCallbacksAndMessages(null);
        looper.quit();
        trackingManager.removeListener();
        trackingManager.destroy();
        // true also removes the ongoing notification.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        Timber.d("onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        Timber.d("onTrimMemory");
        super.onTrimMemory(level);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gets no work. START_NOT_STICKY is returned on every path, so the system
        // does not recreate the service after killing it.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        Timber.d("onStartCommand");
        String action = intent.getAction();
        // what stays 0 for an unknown action or a missing extra, and then no message is sent.
        // Otherwise 100 means start, 200 means stop and 300 means check, matching ServiceHandler.
        int what = 0;
        Object obj = null;
        if ("com.solrafen.snappii.ACTION.STOP".equals(action)) {
            if (intent.hasExtra("DATA_SOURCE_ID")) {
                what = 200;
                obj = intent.getStringExtra("DATA_SOURCE_ID");
            } else {
                Timber.e("Can't has dataSourceId");
            }

        } else if ("com.solrafen.snappii.ACTION.START".equals(action)) {
            if (TrackingSession.hasResult(intent)) {
                what = 100;
                obj = TrackingSession.extractResult(intent);
            } else {
                Timber.e("Can't has TrackingSession");
            }
        } else if ("com.solrafen.snappii.ACTION.CHECK".equals(action)) {
            what = 300;
        }
        if (what != 0) {
            Message msg = serviceHandler.obtainMessage();
            msg.what = what;
            msg.arg1 = startId;
            msg.obj = obj;
            serviceHandler.sendMessage(msg);
        }
        return START_NOT_STICKY;
    }

    private void startCommand(TrackingSession session) {
        // Either fine or coarse location permission is enough; with neither, the session is logged
        // and dropped.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            trackingManager.start(session);

        } else {
            Timber.i("Permission denied.");
        }
    }

    private void stopCommand(String dataSourceId) {
        trackingManager.stop(dataSourceId);

    }

    private void checkCommand() {
    }

    @Override
    public void onStart() {
        showNotification();
    }

    private void showNotification() {
        // The null check means repeated onStart calls build and post the notification only once.
        // onStop clears it, so the next onStart builds it again.
        if (notification == null) {
            CharSequence contentTitle = Utils.getApplicationName(this, getApplicationContext().getPackageName());
            String contentText = Utils.getLocalString("geotrackingIsTurnedOn", "Geotracking is turned on");
            // 1. Retrieve notification manager
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // NotificationChannel and the builder that takes a channel id are both API 26
            // features.
            String channelId = "com.solrafen.snappii.TRACKING";

            // 2. Create notification channel object
            //      Name of the channel is "Tracking".
            //      Description of this channel is "Tracking service".
            NotificationChannel notificationChannel = new NotificationChannel(
                    channelId, "Tracking",
                    NotificationManager.IMPORTANCE_HIGH
            );
            notificationChannel.setDescription("Tracking service");
            notificationChannel.enableVibration(false);

            // 3. Create notification channel in notification manager
            mNotificationManager.createNotificationChannel(notificationChannel);

            // 4. Get notification builder
            Notification.Builder mBuilder = new Notification.Builder(this, channelId);

            // 5. Set title, text and icon to builder
            mBuilder.setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setSmallIcon(R.drawable.notification_icon);

            // 6. Create the notification
            notification = mBuilder.build();
            // Plain assignment replaces any flags the builder set with the ongoing flag alone.
            notification.flags = Notification.FLAG_ONGOING_EVENT;

            // 7. Start foreground with notification
            int SERVICE_NOTIFICATION_ID = 248;
            startForeground(SERVICE_NOTIFICATION_ID, notification);
        }
    }

    @Override
    public void onStop() {
        stopForeground(true);
        // Cleared so the next showNotification builds and posts a new notification.
        notification = null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind, rather than onBind, when clients bind
        // again after all have unbound.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        Timber.i("onRebind");
    }

    @Override
    public void addCallback(ServiceCallback callback, String dataSourceId) {
        // Passed straight to the manager keyed by data source id, with the argument order swapped.
        trackingManager.addCallback(dataSourceId, callback);
    }

    @Override
    public void removeCallback(ServiceCallback callback, String dataSourceId) {
        trackingManager.removeCallback(dataSourceId, callback);
    }

    @Override
    public boolean isTracked(String dataSourceId) {
        return trackingManager.isTracked(dataSourceId);
    }


    private final class ServiceHandler extends Handler {

        ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the background thread. msg.obj is cast by the code set in onStartCommand: a
            // TrackingSession for 100 and a data source id string for 200.
            if (msg.what == 100) {
                startCommand((TrackingSession) msg.obj);

            } else if (msg.what == 200) {
                stopCommand((String) msg.obj);

            } else if (msg.what == 300) {
                checkCommand();

            } else {
                Timber.e("Unknown command: " + msg.what);
            }
        }
    }


    public class TrackingBinder extends Binder {
        /**
         * Returns the service object itself as a TrackingClient, so this binder works only for
         * clients in the same process.
         */
        public TrackingClient getService() {
            return TrackingService.this;
        }
    }

}
