/*
 * Loads a previewed app's config from the server and sets up its fonts, localizations, crash data
 * and storage. The base loader drives the flow: prepareLoading fetches app info first. loadConfig
 * then builds a ConfigLoader over the lazily built source list and parses the remote provider's
 * string. onLoaded finally records the request in preview preferences. Both the config cache
 * folder and the storage key come from the current AppLoadRequest, so each pair of app id and
 * branch gets its own cache.
 */
package com.solrafen.snappii.application.preview;

import com.solrafen.snappii.application.AndroidFontsDiskCache;
import com.solrafen.snappii.application.AppInfoLoader;
import com.solrafen.snappii.application.AppLoadRequest;
import com.solrafen.snappii.application.AppLoader;
import com.solrafen.snappii.application.CrashReportDataMaker;
import com.solrafen.snappii.application.FilesystemConfigCache;
import com.solrafen.snappii.application.FontsProvider;
import com.solrafen.snappii.application.LocalizationProvider;
import com.solrafen.snappii.application.LruFontMemCache;
import com.solrafen.snappii.application.ServerLocalizationProvider;
import com.solrafen.snappii.application.configloader.BranchedServerConfigProvider;
import com.solrafen.snappii.application.configloader.ConfigCache;
import com.solrafen.snappii.application.configloader.ConfigLoader;
import com.solrafen.snappii.application.configloader.ConfigProvider;
import com.solrafen.snappii.config.Config;
import com.solrafen.snappii.config.UserLoginInfo;
import com.solrafen.snappii.config.parsers.ConfigParser;
import com.solrafen.snappii.network.exceptions.SnappiiApiException;
import com.solrafen.snappii.storage.StorageConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class PreviewAppLoader extends AppLoader {

    /**
     * Built on the first call to getAvailableConfigSources and reused after that; subclasses add
     * to it through createAvailableConfigSources.
     */
    private List configProviders;
    private AppInfoLoader appInfoLoader;

    public PreviewAppLoader(PreviewAppModule previewModule, AppInfoLoader appInfoLoader) {
        super(previewModule);
        this.appInfoLoader = appInfoLoader;
    }

    /**
     * Joins the app id and branch with the platform separator, e.g. app 42 on branch 1 gives
     * "42/1" where the separator is a slash.
     */
    private String getAppStoragePath() {
        return getAppLoadRequest().getAppId() + File.separator + getAppLoadRequest().getBranch();
    }

    private File getCacheDir() {
        // Passing null asks for the root of the app's external files directory; the per-app path
        // is nested under it.
        File dir = getApplicationContext().getExternalFilesDir(null);
        return new File(dir, getAppStoragePath());
    }

    /**
     * Returns a mutable list holding one branched server provider, built from the signed-in user's
     * info, the module's fixed version name and the request's branch; the production loader
     * appends to this same list.
     */
    protected List createAvailableConfigSources() {
        PreviewAppModule appModule = (PreviewAppModule) getAppModule();
        UserLoginInfo userLoginInfo = appModule.getUserCredentialsProvider().getUserInfo();
        AppLoadRequest appLoadRequest = getAppLoadRequest();
        int branch = appLoadRequest.getBranch();
        List configSources = new ArrayList();
        configSources.add(new BranchedServerConfigProvider(getRequestor(), appLoadRequest.getAppId(),
                appModule.getVersionName(), userLoginInfo, branch));
        return configSources;
    }

    @Override
    protected CrashReportDataMaker createCrashReportDataMaker() {
        return new PreviewCrashReportDataMaker((PreviewAppModule) getAppModule(), getAppLoadRequest());
    }

    @Override
    protected FontsProvider createFontsProvider() {
        return new PreviewFontsProvider(
                getAppModule().getConfig().getFontsUrl(),
                new LruFontMemCache(),
                new AndroidFontsDiskCache(getInternalFileDir())
        );
    }

    @Override
    protected LocalizationProvider createLocalizationsProvider() {
        return new ServerLocalizationProvider(getAppModule());
    }

    /**
     * The first call builds the list and later calls return that same instance, so entries added
     * by a subclass stay in it.
     */
    public List getAvailableConfigSources() {
        if (configProviders == null) {
            configProviders = createAvailableConfigSources();
        }
        return configProviders;
    }

    @Override
    public ConfigCache getConfigCache() {
        // Each call returns a new cache object, but every one points at the same ".config/" folder
        // under the app and branch directory, so they share stored data.
        File cacheDir = getCacheDir();
        return new FilesystemConfigCache(new File(cacheDir, ".config/"));
    }

    @Override
    protected StorageConfiguration getStorageConfiguration() {
        return new StorageConfiguration.Builder(getApplicationContext())
                .setAppKey(getAppKeyForCache())
                .build();
    }

    @Override
    protected Config loadConfig() throws Exception {
        // Only the provider returned as remote is read; without one, loading fails with a generic
        // exception.
        List allConfigSources = getAvailableConfigSources();
        ConfigLoader configLoader = new ConfigLoader(allConfigSources);
        ConfigProvider remoteProvider = configLoader.getRemoteProvider();
        if (remoteProvider == null) {
            throw new Exception("Can't load config.");
        }
        String configString = configLoader.load(remoteProvider);
        // The parsed config is set on the module before it is logged and returned, so code reading
        // the module's config sees it at once.
        Config config = ConfigParser.parse(configString);
        ((PreviewAppModule) getAppModule()).setConfig(config);
        Timber.i(config.getAppDbId() + ":" + config.getAppState() + " : Config loaded by: "
                + remoteProvider.getClass().getSimpleName() + " Config version:" + config.getAppVersion());
        return config;
    }

    @Override
    protected void onLoaded() {
        super.onLoaded();
        // Saved after the base class finishes its own handling, so the stored request reflects a
        // load that reached onLoaded.
        PreviewPreferences.setLastAppLoadRequest(getApplicationContext(), getAppLoadRequest());
    }

    @Override
    public void prepareLoading() throws SnappiiApiException {
        // App info is fetched after the base preparation; a SnappiiApiException from either call
        // stops preparation and propagates.
        super.prepareLoading();
        appInfoLoader.loadAppInfo();
    }

}
