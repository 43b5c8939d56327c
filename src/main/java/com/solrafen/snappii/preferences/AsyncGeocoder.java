package com.solrafen.snappii.preferences;

import android.content.Context;

/**
 * The geocoder of a location strategy, bound to the application context (the strategy looks
 * addresses up through LocationUtils).
 */
public class AsyncGeocoder {
    private final Context context;

    public AsyncGeocoder(Context context) {
        this.context = context.getApplicationContext();
    }
}
