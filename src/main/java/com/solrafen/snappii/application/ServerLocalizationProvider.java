/*
 * Fetches the app's localized strings on load with a command built from the module's app id and
 * branch, keeps the map, and answers lookups from it.
 */
package com.solrafen.snappii.application;

import com.solrafen.snappii.network.commands.GetLocalizationsCommand;

import java.util.Map;

/**
 * Localizations of the app, fetched from the server.
 */
public class ServerLocalizationProvider implements LocalizationProvider {
    private final SnappiiAppModule appModule;
    private Map localizations;

    public ServerLocalizationProvider(SnappiiAppModule appModule) {
        this.appModule = appModule;
    }

    @Override
    public void load() {
        localizations = loadInternal();
    }

    @Override
    public String getString(String key) {
        // Before load, or after a load that got null, every key gives null rather than throwing;
        // non-string values are returned via toString.
        Object value = localizations == null ? null : localizations.get(key);
        return value == null ? null : value.toString();
    }

    /**
     * Returns null when the server can't answer.
     */
    protected Map loadInternal() {
        GetLocalizationsCommand command = new GetLocalizationsCommand(appModule.getAppId(), appModule.getAppLoadRequest().getBranch());
        return appModule.getRequestor().getLocalizations(command);
    }
}
