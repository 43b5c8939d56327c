/*
 * Holds the fixed tuning of a location request: a priority, three intervals and a retry count. All
 * five are set once in the constructor and read back through getters. DEFAULT is a ready-made
 * preset built from fixed values.
 */
package com.solrafen.snappii.application.location;

import com.google.android.gms.location.LocationRequest;

public class LocationProviderSettings {
    /**
     * The values follow the constructor's order: high-accuracy priority, update interval 10000,
     * fastest interval 5000, longest wait 60000 ms, and 3 retries.
     */
    public static final LocationProviderSettings DEFAULT = new LocationProviderSettings(
            LocationRequest.PRIORITY_HIGH_ACCURACY, 10000, 5000, 60000, 3);

    private final int requestAccuracy;
    private final long requestUpdateInterval;
    private final long requestFastestUpdateInterval;
    private final long requestMaxUpdateInterval;
    private final long requestRetryCount;

    public LocationProviderSettings(int requestAccuracy, long requestUpdateInterval, long requestFastestUpdateInterval,
                                    long requestMaxUpdateInterval, long requestRetryCount) {
        this.requestAccuracy = requestAccuracy;
        this.requestUpdateInterval = requestUpdateInterval;
        this.requestFastestUpdateInterval = requestFastestUpdateInterval;
        this.requestMaxUpdateInterval = requestMaxUpdateInterval;
        this.requestRetryCount = requestRetryCount;
    }

    public int getRequestAccuracy() {
        return requestAccuracy;
    }

    public long getRequestUpdateInterval() {
        return requestUpdateInterval;
    }

    public long getRequestFastestUpdateInterval() {
        return requestFastestUpdateInterval;
    }

    /**
     * The longest wait for a fix, in milliseconds.
     */
    public long getRequestMaxUpdateInterval() {
        return requestMaxUpdateInterval;
    }

    public long getRequestRetryCount() {
        return requestRetryCount;
    }
}
