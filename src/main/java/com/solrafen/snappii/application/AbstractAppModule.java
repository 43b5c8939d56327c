/*
 * Holds one loaded app's state behind SnappiiAppModule. The context, requestor and load request
 * are fixed at construction; config, info, caches and providers are set later, as AppLoader does.
 * App preferences, the location provider and the credentials provider are made on first get inside
 * synchronized methods, so concurrent callers share one instance. Setters can replace them, and a
 * provider set before the first get stops the default from being made. getLayoutBuilder builds a
 * new LayoutBuilder over the current config on each call, so it sees a config set after
 * construction.
 */
package com.solrafen.snappii.application;

import android.content.Context;

import com.solrafen.snappii.application.configloader.ConfigCache;
import com.solrafen.snappii.application.location.LocationProvider;
import com.solrafen.snappii.application.location.SavedCurrentLocationStrategy;
import com.solrafen.snappii.config.Config;
import com.solrafen.snappii.network.NewSnappiiRequestor;
import com.solrafen.snappii.preferences.AppPrefs;
import com.solrafen.snappii.ui.view.LayoutBuilder;

/**
 * Holds one loaded app's state: request, config, info, providers and caches.
 */
public abstract class AbstractAppModule implements SnappiiAppModule {
    private final Context context;
    private final NewSnappiiRequestor requestor;
    private final AppLoadRequest appLoadRequest;
    private UserCredentialsProvider credentialsProvider;
    private Config config;
    private AppInfo appInfo;
    private ConfigCache configCache;
    private FontsProvider fontsProvider;
    private LocalizationProvider localizationProvider;
    private LocationProvider locationProvider;
    private AppPrefsProvider appPrefsProvider;

    public AbstractAppModule(Context context, NewSnappiiRequestor requestor, AppLoadRequest appLoadRequest) {
        // Keeps the application context rather than the caller's, so a module held for the app's
        // lifetime doesn't retain an activity.
        this.context = context.getApplicationContext();
        this.requestor = requestor;
        this.appLoadRequest = appLoadRequest;
    }

    /**
     * Called at most once per module, by getUserCredentialsProvider under its lock.
     */
    protected abstract UserCredentialsProvider createCredentialsProvider();

    @Override
    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    @Override
    public AppLoadRequest getAppLoadRequest() {
        return appLoadRequest;
    }

    @Override
    public synchronized AppPrefsProvider getAppPrefsProvider() {
        if (appPrefsProvider == null) {
            // The preferences file is named per app, e.g. "appPrefs42" for app id 42, so apps keep
            // separate settings.
            AppPrefs prefs = new AppPrefs(context, "appPrefs" + getAppId());
            // The lambda captures a single AppPrefs, so every call to this provider returns the
            // same object.
            appPrefsProvider = () -> prefs;
        }
        return appPrefsProvider;
    }

    @Override
    public void setAppPrefsProvider(AppPrefsProvider provider) {
        appPrefsProvider = provider;
    }

    @Override
    public Context getApplicationContext() {
        return context;
    }

    @Override
    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    @Override
    public ConfigCache getConfigCache() {
        return configCache;
    }

    @Override
    public void setConfigCache(ConfigCache configCache) {
        this.configCache = configCache;
    }

    @Override
    public FontsProvider getFontsProvider() {
        return fontsProvider;
    }

    @Override
    public void setFontsProvider(FontsProvider value) {
        fontsProvider = value;
    }

    @Override
    public LayoutBuilder getLayoutBuilder() {
        return new LayoutBuilder(config);
    }

    @Override
    public LocalizationProvider getLocalizationProvider() {
        return localizationProvider;
    }

    @Override
    public void setLocalizationsProvider(LocalizationProvider localizationProvider) {
        this.localizationProvider = localizationProvider;
    }

    /**
     * The device location strategy is made on first use, over this app's preferences.
     */
    @Override
    public synchronized LocationProvider getLocationProvider() {
        if (locationProvider == null) {
            // Goes through getAppPrefsProvider, so this also creates the app preferences if
            // needed; both methods lock this module, and Java locks are reentrant.
            locationProvider = new SavedCurrentLocationStrategy(context, getAppPrefsProvider().getAppPrefs());
        }
        return locationProvider;
    }

    @Override
    public void setLocationProvider(LocationProvider locationProvider) {
        this.locationProvider = locationProvider;
    }

    @Override
    public NewSnappiiRequestor getRequestor() {
        return requestor;
    }

    @Override
    public synchronized UserCredentialsProvider getUserCredentialsProvider() {
        if (credentialsProvider == null) {
            credentialsProvider = createCredentialsProvider();
        }
        return credentialsProvider;
    }

    @Override
    public boolean isPreviewProductionModule() {
        // Returns false here; only an override can change it.
        return false;
    }
}
