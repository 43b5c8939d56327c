/*
 * Loads a preview app in production mode, where config can come from the server or a local cache.
 * It adds a cached provider to the source list and has ConfigLoader order the sources by version.
 * It takes the first source that reports itself available, then writes the chosen raw config back
 * to the cache with its version. Localizations are cached in a SharedPreferences file named after
 * the app's cache key.
 */
package com.solrafen.snappii.application.preview;

import android.content.Context;
import android.content.SharedPreferences;

import com.solrafen.snappii.application.AppInfoLoader;
import com.solrafen.snappii.application.CachedServerLocalizationProvider;
import com.solrafen.snappii.application.LocalizationProvider;
import com.solrafen.snappii.application.SettingsLocalizationsCache;
import com.solrafen.snappii.application.configloader.CachedConfigProvider;
import com.solrafen.snappii.application.configloader.ConfigLoader;
import com.solrafen.snappii.application.configloader.ConfigProvider;
import com.solrafen.snappii.application.configloader.ConfigVersion;
import com.solrafen.snappii.config.Config;
import com.solrafen.snappii.config.parsers.ConfigParser;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class PreviewProductionAppLoader extends PreviewAppLoader {

    public PreviewProductionAppLoader(PreviewProductionAppModule previewModule, AppInfoLoader appInfoLoader) {
        super(previewModule, appInfoLoader);
    }

    @Override
    protected List createAvailableConfigSources() {
        // The parent's list already holds the branched server provider; the cache provider is
        // appended to that same list.
        List configSources = super.createAvailableConfigSources();
        configSources.add(new CachedConfigProvider(getConfigCache()));
        return configSources;
    }

    @Override
    protected LocalizationProvider createLocalizationsProvider() {
        // The file name includes the cache key, so each app keeps separate localizations.
        String prefName = "localizations" + getAppKeyForCache();
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SettingsLocalizationsCache cache = new SettingsLocalizationsCache(sharedPreferences);
        return new CachedServerLocalizationProvider(getAppModule(), cache);
    }

    @Override
    protected Config loadConfig() throws Exception {
        List allConfigSources = getAvailableConfigSources();
        // Fails early on a null or empty source list, before a loader is built.
        if (allConfigSources == null || allConfigSources.isEmpty()) {
            throw new Exception("Can not load config");
        }
        ConfigLoader configLoader = new ConfigLoader(allConfigSources);
        List<ConfigProvider> configProviders = configLoader.getSourcesSortedByVersion();

        ConfigProvider configProvider = null;
        String rawConfig = null;
        ConfigVersion newVersion = null;

        // Providers are visited in ConfigLoader's version order and the first available one is
        // kept with its version, e.g. if the first-sorted source is unavailable, the next one is
        // used.
        for (ConfigProvider provider : configProviders) {
            if (provider.isAvailable()) {
                configProvider = provider;
                newVersion = configProvider.getVersion();
                break;
            }
        }

        if (configProvider == null) {
            Timber.e("Can not load config, no providers has available config");
            throw new Exception("No config available");
        }

        rawConfig = configProvider.getConfig();
        // An available provider that returns null or an empty string is treated the same as no
        // provider.
        if (!StringUtils.isNotEmpty(rawConfig)) {
            Timber.e("Can not load config, no providers has available config");
            throw new Exception("No config available");
        }

        // Parsing happens before the cache write, so a config that fails to parse throws and is
        // never stored.
        Config config = ConfigParser.parse(rawConfig);
        ((PreviewProductionAppModule) getAppModule()).setConfig(config);
        // Stores even when the config came from the cache, rewriting the same text with its
        // version and the force-update flag.
        getConfigCache().store(rawConfig, newVersion, config.getForceUpdate());
        Timber.i(config.getAppDbId() + ":" + config.getAppState() + " : Config loaded by: "
                + configProvider.getClass().getSimpleName() + " Provider version:" + newVersion + " Config version:" + config.getAppVersion());
        return config;
    }
}
