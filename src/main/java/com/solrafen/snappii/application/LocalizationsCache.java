package com.solrafen.snappii.application;

import java.util.Map;

/**
 * A persistent copy of an app's localizations.
 */
public interface LocalizationsCache {
    boolean isEmpty();

    Map load();

    void save(Map localizations);
}
