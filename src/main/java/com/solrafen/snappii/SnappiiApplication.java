package com.solrafen.snappii;

import android.app.Application;
import android.content.Context;

import com.solrafen.snappii.application.PreviewAppUserCredentialsProvider;
import com.solrafen.snappii.application.SnappiiAppModule;
import com.solrafen.snappii.application.preview.PreviewProcessorUrlSuperUserProvider;
import com.solrafen.snappii.config.Config;
import com.solrafen.snappii.config.UserLoginInfo;
import com.solrafen.snappii.navigation.FormManager;

import timber.log.Timber;

/**
 * The process: holds the loaded app's module and answers for the current app, user and server.
 */
public class SnappiiApplication extends Application {
    private static SnappiiApplication instance;
    private static boolean fromBackground;
    private final FormManager formManager = new FormManager();
    private SnappiiAppModule appModule;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
    }

    public static SnappiiApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Config getConfig() {
        SnappiiAppModule module = instance.getAppModule();
        return module == null ? null : module.getConfig();
    }

    public static FormManager getFormManager() {
        return instance.formManager;
    }

    public static void setFromBackground(boolean value) {
        fromBackground = value;
    }

    public SnappiiAppModule getAppModule() {
        return appModule;
    }

    public void setAppModule(SnappiiAppModule appModule) {
        this.appModule = appModule;
    }

    /**
     * The loaded app's server, else the preview's (which the processor URL setting changes).
     */
    public String getProcessorUrl() {
        SnappiiAppModule module = appModule;
        if (module != null) {
            return module.getProcessorUrlProvider().getProcessorUrl();
        }
        return PreviewProcessorUrlSuperUserProvider.get().getProcessorUrl();
    }

    /**
     * The user of the loaded app, else of the preview; UserLoginInfo.EMPTY_USER itself when no one
     * is signed in.
     */
    public UserLoginInfo getUserInfo() {
        SnappiiAppModule module = appModule;
        UserLoginInfo info = module != null ? module.getUserCredentialsProvider().getUserInfo()
                : PreviewAppUserCredentialsProvider.get().getUserInfo();
        return info.isAnonymous() ? UserLoginInfo.EMPTY_USER : info;
    }
}
