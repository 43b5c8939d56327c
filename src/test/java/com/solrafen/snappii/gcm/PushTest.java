package com.solrafen.snappii.gcm;

import static com.solrafen.snappii.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.firebase.messaging.FirebaseMessaging;
import com.solrafen.snappii.R;
import com.solrafen.snappii.TestSupport;
import com.solrafen.snappii.presentation.PreviewMainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** Push registration and notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = context.getSystemService(NotificationManager.class);
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule(true);

    @Before
    public void setUp() {
        // Auto-init starts off in each test, so an assertion that it is on proves a screen or load
        // turned it on.
        FirebaseMessaging.getInstance().setAutoInitEnabled(false);
    }

    /** Does the job scheduler's part: runs the work that start() enqueued. */
    private void runRegistration(String appGuid, String userId, String appState) {
        // Passes the same extras the service's work reads: app guid, user id and app state.
        Intent work = new Intent().putExtra("appGuid", appGuid).putExtra("userId", userId).putExtra("appState", appState);
        Robolectric.buildService(RegistrationIntentService.class).create().get().onHandleWork(work);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> registrations() {
        return (List<Map<String, Object>>) server.processor.data.get("registrations");
    }

    @Test
    public void theAppListRegistersTheDevice() {
        // Opening the app list by itself enables auto-init.
        Robolectric.buildActivity(PreviewMainActivity.class).setup();
        assertTrue(FirebaseMessaging.getInstance().isAutoInitEnabled());
        runRegistration("YOUR_PREVIEW_APP_ID", "1", "2");

        waitFor(() -> !registrations().isEmpty());
        // "1" is DEMO_USER's id; for the app list, the package name is sent as appId.
        assertEquals("1", registrations().get(0).get("userId"));
        assertEquals(context.getPackageName(), registrations().get(0).get("appId"));
    }

    @Test
    public void aLoadedAppRegistersOnlyWithPlayServices() {
        // Branch 2 stores the demo user for app 101 first; with no Play Services package
        // installed, the load leaves auto-init off.
        TestSupport.openApp(101, 2);
        TestSupport.loaded();
        assertFalse(FirebaseMessaging.getInstance().isAutoInitEnabled());

        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        // Installing a package named com.google.android.gms is enough for the second load of the
        // same app to turn auto-init on.
        shadowOf(context.getPackageManager()).installPackage(playServices);
        TestSupport.openApp(101, 2);
        TestSupport.loaded();
        assertTrue(FirebaseMessaging.getInstance().isAutoInitEnabled());
        runRegistration("101", "1", "1");
        waitFor(() -> !registrations().isEmpty());
        // A loaded app's registration sends its own id as appGUID.
        assertEquals("101", registrations().get(0).get("appGUID"));
    }

    @Test
    public void aFailedSendDeletesTheToken() {
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        server.processor.stop();
        runRegistration("YOUR_PREVIEW_APP_ID", "1", "2");

        waitFor(() -> !token.equals(FirebaseMessaging.getInstance().getToken().getResult()));
        assertFalse(FirebaseMessaging.getInstance().isAutoInitEnabled());
    }

    @Test
    public void notificationsShowOnTheirChannelAndCancel() {
        SnappiiNotification titled = new SnappiiNotification.Builder(context, NotificationChannelType.PUSH)
                .setTitle("Order").setMessage("Order 12 was sent").build();
        titled.show(context);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("push", shown.getChannelId());
        assertEquals("Order", shadowOf(shown).getContentTitle());

        new SnappiiNotification.Builder(context, NotificationChannelType.PUSH).setMessage("Plain").build().show(context);
        // The second notification reuses the push channel, so only one channel exists.
        assertEquals(1, notifications.getNotificationChannels().size());
        Notification custom = shadowOf(notifications).getAllNotifications().get(1);
        // A notification with a message but no title is drawn with the custom
        // notification_view_normal layout.
        assertEquals(R.layout.notification_view_normal, custom.contentView.getLayoutId());

        // The builder returns null when there is no message.
        assertNull(new SnappiiNotification.Builder(context, NotificationChannelType.REMINDER).setTitle("No message").build());
        // Cancelling removes only the titled notification; the message-only one stays.
        titled.cancel(context);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void serviceAndOfflineSubmitKeepTheirIdsOthersGetNewOnes() {
        // Service and offline-submit notifications use fixed ids. Push and reports get different
        // ids even though reports share the default channel, and none of them takes 100, 101 or
        // 248.
        assertEquals(100, NotificationHelper.getNotificationId(context, NotificationChannelType.SERVICE));
        assertEquals(101, NotificationHelper.getNotificationId(context, NotificationChannelType.OFFLINE_SUBMIT));
        int first = NotificationHelper.getNotificationId(context, NotificationChannelType.PUSH);
        assertNotEquals(first, NotificationHelper.getNotificationId(context, NotificationChannelType.REPORTS));
        assertFalse(first == 100 || first == 101 || first == 248);
    }
}
