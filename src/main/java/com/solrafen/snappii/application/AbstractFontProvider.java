/*
 * Resolves typefaces by trying candidate font names in order. Each name is looked up first in the
 * memory cache, then as a file in the disk cache, and a disk hit is promoted into memory. load
 * hands both caches to the subclass's loadFonts to fill.
 */
package com.solrafen.snappii.application;

import android.graphics.Typeface;

import java.io.File;
import java.util.Collection;

/**
 * Looks fonts up in memory first, then on disk; subclasses fill the disk cache.
 */
public abstract class AbstractFontProvider implements FontsProvider {
    private final FontsMemoryCache memoryCache;
    private final FontsDiskCache diskCache;

    public AbstractFontProvider(FontsMemoryCache memoryCache, FontsDiskCache diskCache) {
        this.memoryCache = memoryCache;
        this.diskCache = diskCache;
    }

    protected abstract void loadFonts(Collection fonts, FontsMemoryCache memoryCache, FontsDiskCache diskCache);

    @Override
    public void load(Collection fonts) {
        loadFonts(fonts, memoryCache, diskCache);
    }

    @Override
    public Typeface getTypeFaceOneOf(String... possibleFonts) {
        // The first name found wins and later names aren't checked; for ("A","B") with only B on
        // disk, A misses both caches, B is read from its file, stored in memory and returned.
        for (String name : possibleFonts) {
            Typeface typeface = memoryCache.get(name);
            if (typeface == null) {
                File file = diskCache.getFontFile(name);
                if (file != null) {
                    typeface = Typeface.createFromFile(file);
                    memoryCache.put(name, typeface);
                }
            }
            if (typeface != null) {
                return typeface;
            }
        }
        // Null when no name matches or none are given.
        return null;
    }

    @Override
    public void clearMemoryCache() {
        memoryCache.clear();
    }

    @Override
    public void clearPersistentCache() {
        diskCache.clear();
    }
}
