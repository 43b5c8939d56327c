/*
 * Loads localization maps from the server through the parent provider and keeps a copy in a
 * LocalizationsCache. The normal flow tries the cache first and goes to the server only when the
 * cache yields nothing.
 */
package com.solrafen.snappii.application;

import java.util.Map;

public class CachedServerLocalizationProvider extends ServerLocalizationProvider {

    private LocalizationsCache cache;
    private boolean forceRenew = false;

    public CachedServerLocalizationProvider(SnappiiAppModule appModule, LocalizationsCache cache) {
        super(appModule);

        this.cache = cache;
    }

    @Override
    protected Map loadInternal() {
        if (forceRenew) {
            return forceRenew();
        } else {
            return loadNormalFlow();
        }
    }

    private Map loadNormalFlow() {
        Map map = loadFromCache();
        if (map == null) {
            map = loadFromServer();
        }
        return map;
    }

    private Map forceRenew() {
        Map result;
        try {
            result = loadFromServer();
            if (result == null) {
                result = loadFromCache();
            }
        } catch (Exception e) {
            result = loadFromCache();
        }
        return result;
    }

    /**
     * Each server load resets forceRenew and saves any non-null result, so the next normal load
     * can be served from the cache.
     */
    private Map loadFromServer() {
        Map localizations = super.loadInternal();
        forceRenew = false;
        if (localizations != null) {
            cache.save(localizations);
        }
        return localizations;
    }

    /**
     * Returns null for an empty cache, which loadNormalFlow takes as the signal to ask the server.
     */
    private Map loadFromCache() {
        Map localizations = null;
        if (!cache.isEmpty()) {
            localizations = cache.load();
        }
        return localizations;
    }
}
