/*
 * Base location provider that saves each location as latitude, longitude, accuracy and time in the
 * app's preferences, and rebuilds a Location from them on every read. The address is kept only in
 * memory.
 */
package com.solrafen.snappii.application.location;

import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;

import com.solrafen.snappii.preferences.AppPrefs;

/**
 * Keeps the last accepted fix and its address in the app's preferences.
 */
public abstract class AbstractLocationStrategy implements LocationProvider {
    protected AppPrefs appPrefs;
    /**
     * Not saved, so it is lost when this object is recreated.
     */
    private Address address;

    public AbstractLocationStrategy(AppPrefs appPrefs) {
        this.appPrefs = appPrefs;
    }

    /**
     * Never null; latitude 0 means no fix is saved.
     */
    public Location getLocation() {
        return readLocation(appPrefs);
    }

    public void setLocation(Location location) {
        // Coordinates are saved as strings because SharedPreferences has no double type, and a
        // float would lose precision.
        appPrefs.getPreferences().edit()
                .putString("lastLatitude", String.valueOf(location.getLatitude()))
                .putString("lastLongitude", String.valueOf(location.getLongitude()))
                .putFloat("lastAccuracy", location.getAccuracy())
                .putLong("lastTime", location.getTime())
                .apply();
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    static Location readLocation(AppPrefs appPrefs) {
        SharedPreferences preferences = appPrefs.getPreferences();
        // Missing entries default to zero, so with nothing saved this returns a "saved" Location
        // at 0,0 with accuracy 0 and time 0.
        Location location = new Location("saved");
        location.setLatitude(Double.parseDouble(preferences.getString("lastLatitude", "0")));
        location.setLongitude(Double.parseDouble(preferences.getString("lastLongitude", "0")));
        location.setAccuracy(preferences.getFloat("lastAccuracy", 0));
        location.setTime(preferences.getLong("lastTime", 0));
        return location;
    }
}
