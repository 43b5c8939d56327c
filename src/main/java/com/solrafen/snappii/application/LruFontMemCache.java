/*
 * Holds up to 16 typefaces by name; adding a 17th evicts the least recently used, since LruCache
 * counts each entry as size 1 by default.
 */
package com.solrafen.snappii.application;

import android.graphics.Typeface;
import android.util.LruCache;

public class LruFontMemCache implements FontsMemoryCache {
    private final LruCache<String, Typeface> cache = new LruCache<>(16);

    @Override
    public Typeface get(String fontName) {
        return cache.get(fontName);
    }

    @Override
    public void put(String fontName, Typeface typeface) {
        cache.put(fontName, typeface);
    }

    @Override
    public void clear() {
        cache.evictAll();
    }
}
