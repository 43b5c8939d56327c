/*
 * Uses a whole SharedPreferences file as the store, with each localization as one string entry, so
 * isEmpty and load read every entry in the file.
 */
package com.solrafen.snappii.application;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the localizations as the entries of one preferences file.
 */
public class SettingsLocalizationsCache implements LocalizationsCache {
    private final SharedPreferences preferences;

    public SettingsLocalizationsCache(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public boolean isEmpty() {
        return preferences.getAll().isEmpty();
    }

    @Override
    public Map load() {
        // Copied into a new HashMap, since the map getAll returns must not be modified.
        return new HashMap<>(preferences.getAll());
    }

    @Override
    public void save(Map localizations) {
        // Android runs clear before the puts in the same editor, so save replaces the whole
        // contents and drops keys missing from the new map.
        SharedPreferences.Editor editor = preferences.edit().clear();
        for (Object entry : localizations.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            editor.putString(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
        }
        editor.apply();
    }
}
