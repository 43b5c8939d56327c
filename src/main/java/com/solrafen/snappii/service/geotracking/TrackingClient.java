/*
 * Registers and removes location callbacks per data source id and reports whether an id is
 * tracked.
 */
package com.solrafen.snappii.service.geotracking;

public interface TrackingClient {
    void addCallback(ServiceCallback callback, String dataSourceId);

    void removeCallback(ServiceCallback callback, String dataSourceId);

    boolean isTracked(String dataSourceId);
}
