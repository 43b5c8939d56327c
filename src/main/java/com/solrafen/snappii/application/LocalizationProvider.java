package com.solrafen.snappii.application;

/**
 * The loaded app's localized strings by key.
 */
public interface LocalizationProvider {
    void load();

    String getString(String key);
}
