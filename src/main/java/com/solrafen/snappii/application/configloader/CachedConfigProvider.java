/*
 * Serves configuration from a local cache: it is available only when the cache holds data, and it
 * always reports itself as a non-remote source.
 */
package com.solrafen.snappii.application.configloader;

public class CachedConfigProvider extends ConfigProvider {
    private ConfigCache configCache;

    public CachedConfigProvider(ConfigCache configCache) {
        this.configCache = configCache;
    }

    @Override
    public String getConfig() {
        // An empty cache is never restored, so callers get null instead.
        if (isAvailable())
            return configCache.restore();
        return null;
    }

    @Override
    public ConfigVersion getVersion() {
        return configCache.getVersion();
    }

    @Override
    public boolean isAvailable() {
        return !configCache.isEmpty();
    }

    @Override
    public boolean isRemote() {
        return false;
    }
}
