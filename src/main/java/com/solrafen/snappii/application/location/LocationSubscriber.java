/*
 * Fans one Rx location stream out to a list of listeners. Each fix reaches every listener in list
 * order, and so does a stream error. Completion is ignored.
 */
package com.solrafen.snappii.application.location;

import android.location.Location;

import java.util.List;

import io.reactivex.observers.DisposableObserver;

/**
 * Hands fixes and errors on to the listeners.
 */
public class LocationSubscriber extends DisposableObserver<Location> {
    /**
     * The caller's list is kept by reference, not copied, so changes made to it later show up on
     * the next event.
     */
    private final List<? extends OnLocationUpdatedListener> listeners;

    public LocationSubscriber(List<? extends OnLocationUpdatedListener> listeners) {
        this.listeners = listeners;
    }

    @Override
    public void onNext(Location location) {
        for (OnLocationUpdatedListener listener : listeners) {
            listener.onLocationUpdated(location);
        }
    }

    @Override
    public void onError(Throwable e) {
        for (OnLocationUpdatedListener listener : listeners) {
            listener.onError(e);
        }
    }

    @Override
    public void onComplete() {
    }
}
