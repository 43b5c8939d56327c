package com.solrafen.snappii.service.geotracking;

import android.location.Location;

/**
 * Receives the fixes of one tracked data source.
 */
public interface ServiceCallback {
    void onLocationChanged(String dataSourceId, Location location);
}
