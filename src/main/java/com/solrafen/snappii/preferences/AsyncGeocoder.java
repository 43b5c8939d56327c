package com.solrafen.snappii.preferences;

import android.content.Context;
import android.location.Address;
import android.location.Location;

import com.solrafen.snappii.utils.LocationUtils;

import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;

/**
 * Looks addresses up off the main thread.
 */
public class AsyncGeocoder {
    private final Context context;

    public AsyncGeocoder(Context context) {
        this.context = context.getApplicationContext();
    }

    public Maybe<Address> getAddress(Location location) {
        return Maybe.fromCallable(() -> LocationUtils.getAddressByLocation(location)).subscribeOn(Schedulers.io());
    }
}
