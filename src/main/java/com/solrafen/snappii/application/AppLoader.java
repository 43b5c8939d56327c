/*
 * Loads one app into a SnappiiAppModule, with subclasses supplying storage, config cache, config,
 * fonts, localizations and crash data. load configures storage and the config cache, rejects an
 * expired trial, then loads the config. It then creates fonts and localizations, registering each
 * in the module before loading it, and finally makes crash report data and calls onLoaded.
 */
package com.solrafen.snappii.application;

import android.content.Context;

import com.solrafen.snappii.application.configloader.ConfigCache;
import com.solrafen.snappii.application.exceptions.CustomizableAppException;
import com.solrafen.snappii.config.Config;
import com.solrafen.snappii.network.NewSnappiiRequestor;
import com.solrafen.snappii.network.exceptions.SnappiiApiErrorCode;
import com.solrafen.snappii.network.exceptions.SnappiiApiException;
import com.solrafen.snappii.storage.InternalStorageProvider;
import com.solrafen.snappii.storage.StorageConfiguration;

import java.io.File;

/**
 * Loads one app into its module: storage and info, the trial check, config, fonts, localizations
 * and crash keys, in that order. load() blocks, so it runs off the main thread.
 */
public abstract class AppLoader {
    private final SnappiiAppModule appModule;

    public AppLoader(SnappiiAppModule appModule) {
        this.appModule = appModule;
    }

    public SnappiiAppModule getAppModule() {
        return appModule;
    }

    public AppLoadRequest getAppLoadRequest() {
        return appModule.getAppLoadRequest();
    }

    public Context getApplicationContext() {
        return appModule.getApplicationContext();
    }

    public NewSnappiiRequestor getRequestor() {
        return appModule.getRequestor();
    }

    public String getAppKeyForCache() {
        // Joins app id and branch, e.g. app 42 on branch 2 gives "42_2", so each branch of an app
        // gets separate storage.
        return getAppLoadRequest().getAppId() + "_" + getAppLoadRequest().getBranch();
    }

    public File getInternalFileDir() {
        // Files live under filesDir/apps/<key>; mkdirs creates the directory whenever it is
        // missing.
        File dir = new File(getApplicationContext().getFilesDir(), "apps/" + getAppKeyForCache());
        dir.mkdirs();
        return dir;
    }

    protected abstract CrashReportDataMaker createCrashReportDataMaker();

    protected abstract FontsProvider createFontsProvider();

    protected abstract LocalizationProvider createLocalizationsProvider();

    protected abstract ConfigCache getConfigCache();

    protected abstract StorageConfiguration getStorageConfiguration();

    protected abstract Config loadConfig() throws Exception;

    protected void onLoaded() {
    }

    public void prepareLoading() throws SnappiiApiException {
        InternalStorageProvider.getInstance().configure(getStorageConfiguration());
        appModule.setConfigCache(getConfigCache());
    }

    public void load() throws Exception {
        prepareLoading();
        // Checked after prepareLoading but before loadConfig, so an expired app fetches no config;
        // the exception carries HTTP 403 and TRIAL_IS_EXPIRED's API code.
        if (appModule.isTrialAndExpired()) {
            throw new CustomizableAppException("The trial period of this app has expired.", 403,
                    SnappiiApiErrorCode.TRIAL_IS_EXPIRED.apiCode);
        }
        Config config = loadConfig();
        FontsProvider fontsProvider = createFontsProvider();
        // Registered before load runs, so the module holds the provider even if its load throws.
        appModule.setFontsProvider(fontsProvider);
        // loadConfig must return a non-null config, since its fonts are read here.
        fontsProvider.load(config.getFonts());
        LocalizationProvider localizationProvider = createLocalizationsProvider();
        appModule.setLocalizationsProvider(localizationProvider);
        localizationProvider.load();
        createCrashReportDataMaker().make();
        onLoaded();
    }
}
