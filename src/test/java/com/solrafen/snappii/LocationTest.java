/*
 * Robolectric tests of the location provider of a loaded app and of the geotracking service, with
 * every fix fed in through the shadow LocationManager. The test instance is registered on the
 * default EventBus around each test and keeps each UpdateLocation message in updates, so
 * assertions can count the posted fixes. Provider tests first open app 102 through TestSupport and
 * use the location provider of the application's current app module. Tracking tests build
 * TrackingService directly from a start intent, bind to it for callbacks and stop it with a stop
 * intent.
 */
package com.solrafen.snappii;

import static com.solrafen.snappii.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;

import com.solrafen.snappii.application.BusMessages;
import com.solrafen.snappii.application.location.LocationProvider;
import com.solrafen.snappii.service.geotracking.TrackingService;
import com.solrafen.snappii.service.geotracking.TrackingSession;
import com.solrafen.snappii.ui.activities.TabBottomAppActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.observers.TestObserver;
import snappii.store2phone.com.permissiondispatcher.RxPermissionDispatcherActivity;

/** Device location through a loaded app's module, and geotracking. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Taken from the application context; its shadow sets provider states and simulates fixes for
     * both the provider and the tracking service.
     */
    private final LocationManager locationManager = context.getSystemService(LocationManager.class);
    /**
     * Filled by onUpdate; registering in setUp and unregistering in tearDown keep it to the
     * messages of one test.
     */
    private final List<BusMessages.UpdateLocation> updates = new ArrayList<>();
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule(true);

    @Before
    public void setUp() {
        // Registration comes before any fix is simulated so no posted update is missed; EventBus
        // accepts the object because onUpdate carries @Subscribe.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default bus outlives the test, so without this it would keep delivering to a
        // finished test instance.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUpdate(BusMessages.UpdateLocation update) {
        updates.add(update);
    }

    /**
     * Counts fixes across all tests in the JVM and only grows, so the first fix is 20 s ahead of
     * the clock, the second 40 s, and so on.
     */
    private static int sequence;

    /**
     * Builds a GPS fix at the given latitude and longitude 30, with the given fix time in
     * milliseconds and accuracy in metres.
     */
    private static Location fix(double latitude, long time, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(30);
        location.setTime(time);
        location.setAccuracy(accuracy);
        // Each fix comes well after the last for the location manager, whatever its own time.
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos() + ++sequence * 20_000_000_000L);
        return location;
    }

    private TabBottomAppActivity loadedApp;

    /**
     * Loads app 102 on branch 0, keeps its activity in loadedApp for permission and settings
     * requests, and returns the provider of the newly set app module.
     */
    private LocationProvider appLocation() {
        TestSupport.openApp(102, 0);
        loadedApp = TestSupport.loaded();
        return SnappiiApplication.getInstance().getAppModule().getLocationProvider();
    }

    private void grantLocation() {
        // Grants both fine and coarse location at the application level, so checks and
        // subscriptions find them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Subscribes and waits for one of three outcomes: an emitted value, a permission request or an
     * intent sender request. It returns the value, or null when the provider asked for something
     * instead.
     */
    private Object check(LocationProvider provider, RxPermissionDispatcherActivity activity) {
        TestObserver<?> result = provider.checkLocation(activity).test();
        waitFor(() -> result.valueCount() == 1 || shadowOf(activity).getLastRequestedPermission() != null
                || shadowOf(activity).getLastIntentSenderRequest() != null);
        return result.valueCount() == 1 ? result.values().get(0) : null;
    }

    @Test
    public void checkLocationNeedsThePermissionsAndLocationOn() {
        LocationProvider provider = appLocation();
        TabBottomAppActivity activity = loadedApp;
        // With nothing granted, the provider asks for permissions; the test answers that both are
        // denied, and the check must emit false.
        TestObserver<?> denied = provider.checkLocation(activity).test();
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        // The request code from the shadow is passed back so the result matches the request the
        // provider made.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        waitFor(() -> denied.valueCount() == 1);
        assertEquals(false, denied.values().get(0));

        grantLocation();
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With both permissions granted and GPS on, the check emits true without asking for
        // anything.
        assertEquals(true, check(provider, activity));

        // With GPS and network both off, the provider starts an intent sender request; answering
        // it with RESULT_CANCELED makes the check emit false.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        TestObserver<?> off = provider.checkLocation(activity).test();
        waitFor(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        shadowOf(activity).callOnActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode, Activity.RESULT_CANCELED, null);
        waitFor(() -> off.valueCount() == 1);
        assertEquals(false, off.values().get(0));
    }

    @Test
    public void updatesAreSavedAndPostedAndWorseFixesDropped() {
        grantLocation();
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationProvider provider = appLocation();
        provider.subscribeToUpdates();

        // The first fix is simulated again on each poll until one update is posted, so the test
        // does not depend on when the subscription reaches the location manager.
        waitFor(() -> {
            shadowOf(locationManager).simulateLocation(fix(50.1, 1000, 5));
            return updates.size() == 1;
        });
        // The 50.3 fix is more accurate (1 against 5) but its time 500 is before the first fix's
        // 1000, and it must not be posted; the 50.2 fix, at time 30000 with the same accuracy 5,
        // must be.
        shadowOf(locationManager).simulateLocation(fix(50.3, 500, 1));
        shadowOf(locationManager).simulateLocation(fix(50.2, 30000, 5));
        waitFor(() -> updates.size() >= 2);
        // Waiting for at least two and then requiring exactly two, with 50.2 second, makes a
        // posted 50.3 fix fail the test.
        assertEquals(2, updates.size());

        assertEquals(50.2, updates.get(1).getLocation().getLatitude(), 0);
        provider.unsubscribeToUpdates();
        // After unsubscribing, singleUpdate emits the last saved fix at once, so its value is read
        // without waiting.
        TestObserver<?> saved = provider.singleUpdate().test();
        assertEquals(50.2, ((Location) saved.values().get(0)).getLatitude(), 0);
    }

    @Test
    public void singleUpdateWaitsForAFixWhenNoneIsSaved() {
        grantLocation();
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        TestObserver<?> single = appLocation().singleUpdate().test();
        // No fix is saved yet, so singleUpdate waits; the fix is simulated again on each poll
        // until it emits.
        waitFor(() -> {
            shadowOf(locationManager).simulateLocation(fix(48.5, 3000, 5));
            return single.valueCount() == 1;
        });
        assertEquals(48.5, ((Location) single.values().get(0)).getLatitude(), 0);
    }

    /**
     * Builds the start action intent carrying a TrackingSession for the given data source id, with
     * 0 for its other two values.
     */
    private static Intent start(String dataSourceId) {
        Intent intent = new Intent("com.solrafen.snappii.ACTION.START");
        TrackingSession.putExtra(intent, new TrackingSession(dataSourceId, 0, 0));
        return intent;
    }

    @Test
    public void trackingStartsDeliversFixesAndStops() throws Exception {
        grantLocation();
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // create then startCommand with flags 0 and start id 1 delivers the start intent as the
        // system would.
        ServiceController<TrackingService> controller = Robolectric.buildService(TrackingService.class, start("ds1")).create().startCommand(0, 1);
        TrackingService service = controller.get();
        IBinder binder = service.onBind(new Intent());
        List<Location> received = new ArrayList<>();
        ((TrackingService.TrackingBinder) binder).getService().addCallback((id, location) -> received.add(location), "ds1");

        // Tracking counts as started only once the data source is tracked and a foreground
        // notification has been posted.
        waitFor(() -> service.isTracked("ds1") && shadowOf(service).getLastForegroundNotification() != null);
        waitFor(() -> {
            shadowOf(locationManager).simulateLocation(fix(51.0, 4000, 5));
            return !received.isEmpty();
        });

        // The stop intent names the data source in DATA_SOURCE_ID and uses start id 2; afterwards
        // the source must no longer be tracked and the service must leave the foreground.
        service.onStartCommand(new Intent("com.solrafen.snappii.ACTION.STOP").putExtra("DATA_SOURCE_ID", "ds1"), 0, 2);
        waitFor(() -> !service.isTracked("ds1"));
        waitFor(() -> shadowOf(service).isForegroundStopped());
        controller.destroy();
    }

    @Test
    public void trackingWithoutPermissionTracksNothing() throws Exception {
        // No permissions are granted here; the fixed 300 ms sleep gives the start command time to
        // act before asserting that nothing is tracked and no notification was posted.
        TrackingService service = Robolectric.buildService(TrackingService.class, start("ds2")).create().startCommand(0, 1).get();
        Thread.sleep(300);
        assertFalse(service.isTracked("ds2"));
        assertTrue(shadowOf(service).getLastForegroundNotification() == null);
    }
}
