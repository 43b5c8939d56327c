/*
 * Reverse-geocodes a location fix into one Address through the platform Geocoder in the default
 * locale.
 */
package com.solrafen.snappii.utils;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.solrafen.snappii.SnappiiApplication;

import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class LocationUtils {

    /**
     * The address at the fix, or null when the geocoder has none.
     */
    @SuppressWarnings("deprecation")
    public static Address getAddressByLocation(Location location) {
        try {
            List<Address> addresses = new Geocoder(SnappiiApplication.getContext(), Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            // At most one result is requested; a null or an empty list both give null.
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (Exception e) {
            // Any failure, including a geocoder service error or a null location, is logged and
            // turned into null.
            Timber.e(e);
            return null;
        }
    }
}
