/*
 * Network font provider for preview apps, built from a fonts URL plus the memory and disk font
 * caches.
 */
package com.solrafen.snappii.application.preview;

import com.solrafen.snappii.application.FontsDiskCache;
import com.solrafen.snappii.application.FontsMemoryCache;
import com.solrafen.snappii.application.NetworkFontProvider;

/**
 * Downloads a preview app's fonts from its fonts URL.
 */
class PreviewFontsProvider extends NetworkFontProvider {
    PreviewFontsProvider(String fontsUrl, FontsMemoryCache memoryCache, FontsDiskCache diskCache) {
        // The parent takes the URL last, so the arguments are reordered here.
        super(memoryCache, diskCache, fontsUrl);
    }
}
