/*
 * Holds the data source id and the two update limits that TrackingManager.start passes to each
 * provider, and travels in an Intent as a Serializable extra under one fixed key.
 */
package com.solrafen.snappii.service.geotracking;

import android.content.Intent;

import java.io.Serializable;

/**
 * A request to track the device for a data source: how often and how far apart fixes are taken.
 */
public class TrackingSession implements Serializable {
    /**
     * Shared by all three helpers, so the value putExtra stores is what the other two read.
     */
    private static final String EXTRA_KEY = "com.solrafen.snappii.TRACKING_SESSION";

    private final String dataSourceId;
    private final long minTimeMillis;
    private final float minDistanceMeters;

    public TrackingSession(String dataSourceId, long minTimeMillis, float minDistanceMeters) {
        this.dataSourceId = dataSourceId;
        this.minTimeMillis = minTimeMillis;
        this.minDistanceMeters = minDistanceMeters;
    }

    public String getDataSourceId() {
        return dataSourceId;
    }

    public long getMinTimeMillis() {
        return minTimeMillis;
    }

    public float getMinDistanceMeters() {
        return minDistanceMeters;
    }

    public static void putExtra(Intent intent, TrackingSession session) {
        intent.putExtra(EXTRA_KEY, session);
    }

    public static boolean hasResult(Intent intent) {
        return intent.getSerializableExtra(EXTRA_KEY) != null;
    }

    /**
     * Null when the extra is absent; another Serializable type under the key makes the cast throw
     * ClassCastException.
     */
    public static TrackingSession extractResult(Intent intent) {
        return (TrackingSession) intent.getSerializableExtra(EXTRA_KEY);
    }
}
