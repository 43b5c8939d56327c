package com.solrafen.snappii.application.location;

import io.reactivex.Single;
import snappii.store2phone.com.permissiondispatcher.RxPermissionDispatcherActivity;

/**
 * The device location for a loaded app's controls.
 */
public interface LocationProvider {
    Single checkLocation(RxPermissionDispatcherActivity activity);

    Single singleUpdate();

    void subscribeToUpdates();

    void unsubscribeToUpdates();
}
