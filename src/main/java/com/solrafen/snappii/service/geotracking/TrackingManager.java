/*
 * Each start makes one LocationListener, registers it with every enabled non-passive provider and
 * stores it by data source id; stop unregisters it from all of them. deliver copies that id's
 * callback list under the lock and calls the copies outside it. Callbacks live in their own map,
 * so they outlive stop until destroy clears them.
 */
package com.solrafen.snappii.service.geotracking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Runs tracking sessions keyed by data source id: fixes from the device's location providers,
 * delivered on the given looper to that source's callbacks. The listener hears when the first
 * session starts and the last one stops.
 */
public class TrackingManager {

    public interface Listener {
        void onStart();

        void onStop();
    }

    private final LocationManager locationManager;
    /**
     * Providers call the listeners on this looper, so every ServiceCallback runs on its thread.
     */
    private final Looper looper;
    private final Map<String, LocationListener> sessions = new HashMap<>();
    private final Map<String, List<ServiceCallback>> callbacks = new HashMap<>();
    private Listener listener;

    public TrackingManager(Context context, Looper looper) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.looper = looper;
    }

    public void addListener(Listener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        listener = null;
    }

    @SuppressLint("MissingPermission")
    public synchronized void start(TrackingSession session) {
        String id = session.getDataSourceId();
        // A second start for a tracked id is ignored, even with new time or distance values.
        if (sessions.containsKey(id)) {
            return;
        }
        // One listener per session, so the single removeUpdates in stop unregisters it from all
        // providers.
        LocationListener locationListener = location -> deliver(id, location);
        // Only enabled providers are listed; with none, the session is still stored but gets no
        // fixes.
        for (String provider : locationManager.getProviders(true)) {
            // The passive provider repeats the others' fixes.
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                continue;
            }
            locationManager.requestLocationUpdates(provider, session.getMinTimeMillis(),
                    session.getMinDistanceMeters(), locationListener, looper);
        }
        sessions.put(id, locationListener);
        Timber.i("Tracking started for %s", id);
        // E.g. starting A then B calls onStart once, at A.
        if (sessions.size() == 1 && listener != null) {
            listener.onStart();
        }
    }

    public synchronized void stop(String dataSourceId) {
        // A repeated stop, or an unknown id, returns here without touching the listener.
        LocationListener locationListener = sessions.remove(dataSourceId);
        if (locationListener == null) {
            return;
        }
        locationManager.removeUpdates(locationListener);
        Timber.i("Tracking stopped for %s", dataSourceId);
        // E.g. with A and B running, stopping B does nothing here; stopping A then calls onStop.
        if (sessions.isEmpty() && listener != null) {
            listener.onStop();
        }
    }

    private void deliver(String dataSourceId, Location location) {
        List<ServiceCallback> targets;
        // Copying inside the lock lets callbacks change registrations while the loop runs
        // unlocked.
        synchronized (this) {
            List<ServiceCallback> list = callbacks.get(dataSourceId);
            targets = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        for (ServiceCallback callback : targets) {
            callback.onLocationChanged(dataSourceId, location);
        }
    }

    /**
     * A callback added twice gets each fix twice; one removeCallback drops only one copy.
     */
    public synchronized void addCallback(String dataSourceId, ServiceCallback callback) {
        List<ServiceCallback> list = callbacks.get(dataSourceId);
        if (list == null) {
            list = new ArrayList<>();
            callbacks.put(dataSourceId, list);
        }
        list.add(callback);
    }

    public synchronized void removeCallback(String dataSourceId, ServiceCallback callback) {
        List<ServiceCallback> list = callbacks.get(dataSourceId);
        if (list != null) {
            list.remove(callback);
        }
    }

    public synchronized boolean isTracked(String dataSourceId) {
        return sessions.containsKey(dataSourceId);
    }

    /**
     * Ends every session at once, without telling the listener.
     */
    public synchronized void destroy() {
        for (LocationListener locationListener : sessions.values()) {
            locationManager.removeUpdates(locationListener);
        }
        // The listener stays set, so the next start calls onStart again.
        sessions.clear();
        callbacks.clear();
    }
}
