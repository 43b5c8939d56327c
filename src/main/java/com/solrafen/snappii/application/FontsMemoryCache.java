/*
 * Typeface cache in memory, keyed by font name.
 */
package com.solrafen.snappii.application;

import android.graphics.Typeface;

public interface FontsMemoryCache {
    Typeface get(String fontName);

    void put(String fontName, Typeface typeface);

    void clear();
}
