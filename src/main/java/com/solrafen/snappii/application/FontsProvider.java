/*
 * Loads fonts, returns a Typeface for one of several candidate names, and clears font caches.
 */
package com.solrafen.snappii.application;

import android.graphics.Typeface;

import java.util.Collection;

public interface FontsProvider {
    void clearMemoryCache();

    void clearPersistentCache();

    Typeface getTypeFaceOneOf(String... possibleFonts);

    void load(Collection fonts);

}
