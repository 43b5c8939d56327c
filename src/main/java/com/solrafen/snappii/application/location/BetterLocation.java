package com.solrafen.snappii.application.location;

import android.location.Location;

import com.solrafen.snappii.preferences.AppPrefs;

import io.reactivex.functions.Predicate;

/**
 * Accepts a fix that is newer, or as new and more accurate, than the saved one.
 */
public class BetterLocation implements Predicate<Location> {
    private final AppPrefs appPrefs;

    public BetterLocation(AppPrefs appPrefs) {
        this.appPrefs = appPrefs;
    }

    @Override
    public boolean test(Location location) {
        Location saved = AbstractLocationStrategy.readLocation(appPrefs);
        if (saved.getLatitude() == 0) {
            return true;
        }
        if (location.getTime() != saved.getTime()) {
            return location.getTime() > saved.getTime();
        }
        return location.getAccuracy() < saved.getAccuracy();
    }
}
