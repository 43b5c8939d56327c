/*
 * Central access point for the app's shared services and state: the config and its cache, the
 * action bar presenter, fonts, localization, location, preferences, the network requestor, user
 * credentials, notification support and restart logic. The preferences, config cache, fonts,
 * localization and location providers can be replaced through setters. A few queries report module
 * state, such as trial expiry, preview production mode and whether a login change needs a reload.
 */
package com.solrafen.snappii.application;

import android.content.Context;

import com.solrafen.snappii.application.configloader.ConfigCache;
import com.solrafen.snappii.application.location.LocationProvider;
import com.solrafen.snappii.config.Config;
import com.solrafen.snappii.config.UserLoginInfo;
import com.solrafen.snappii.network.NewSnappiiRequestor;
import com.solrafen.snappii.ui.view.LayoutBuilder;

public interface SnappiiAppModule {

    public ActionBarPresenter getActionBarPresenter();

    public long getAppId();

    AppInfo getAppInfo();

    AppLoadRequest getAppLoadRequest();

    AppPrefsProvider getAppPrefsProvider();

    AppRestarter getAppRestarter();

    public Context getApplicationContext();

    public Config getConfig();

    ConfigCache getConfigCache();

    public ExitAppBehaviour getExitBehaviour();

    public FontsProvider getFontsProvider();

    public LayoutBuilder getLayoutBuilder();

    LocalizationProvider getLocalizationProvider();

    LocationProvider getLocationProvider();

    public NotificationSupport getNotificationSupport();

    public ProcessorUrlProvider getProcessorUrlProvider();

    public NewSnappiiRequestor getRequestor();

    public UserCredentialsProvider getUserCredentialsProvider();

    boolean isPreviewProductionModule();

    boolean isTrialAndExpired();

    public void setAppPrefsProvider(AppPrefsProvider provider);

    void setConfigCache(ConfigCache configCache);

    public void setFontsProvider(FontsProvider value);

    void setLocalizationsProvider(LocalizationProvider localizationProvider);

    void setLocationProvider(LocationProvider locationProvider);

    /**
     * Tells callers whether the given login state change requires the app to be reloaded.
     */
    public boolean shouldReloadAfterLoginChange(UserLoginInfo userInfo);

    void updateAppInfo();
}
