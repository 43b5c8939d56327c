/*
 * Supplies the preview variant's app-scoped services to the shared module base class. The app id
 * comes from the load request. The processor URL provider is the shared singleton, captured once
 * per module. Presenters, restarter, exit and notification behaviours are new objects on each
 * call. Trial state is read from PreviewAppInfo, and updateAppInfo refreshes it through a fresh
 * PreviewAppInfoLoader.
 */
package com.solrafen.snappii.application.preview;

import android.content.Context;

import com.solrafen.snappii.application.AbstractAppModule;
import com.solrafen.snappii.application.ActionBarPresenter;
import com.solrafen.snappii.application.AppInfoLoader;
import com.solrafen.snappii.application.AppLoadRequest;
import com.solrafen.snappii.application.AppRestarter;
import com.solrafen.snappii.application.AppUserCredentialsProvider;
import com.solrafen.snappii.application.ExitAppBehaviour;
import com.solrafen.snappii.application.NotificationSupport;
import com.solrafen.snappii.application.PreviewAppRestarter;
import com.solrafen.snappii.application.ProcessorUrlProvider;
import com.solrafen.snappii.application.UserCredentialsProvider;
import com.solrafen.snappii.config.UserLoginInfo;
import com.solrafen.snappii.network.NewSnappiiRequestor;

import timber.log.Timber;

public class PreviewAppModule extends AbstractAppModule {

    /**
     * Resolved when instance fields initialize, right after the base constructor returns; all
     * modules share the same singleton.
     */
    private final ProcessorUrlProvider processorUrlProvider = createProcessorUrlProvider();

    public PreviewAppModule(Context context, NewSnappiiRequestor requestor, AppLoadRequest appLoadRequest) {
        super(context, requestor, appLoadRequest);
    }

    private ProcessorUrlProvider createProcessorUrlProvider() {
        return PreviewProcessorUrlSuperUserProvider.get();
    }

    @Override
    protected UserCredentialsProvider createCredentialsProvider() {
        return new AppUserCredentialsProvider(getAppId());
    }

    @Override
    public ActionBarPresenter getActionBarPresenter() {
        return new PreviewActionBarPresenter();
    }

    @Override
    public long getAppId() {
        return getAppLoadRequest().getAppId();
    }

    @Override
    public AppRestarter getAppRestarter() {
        return new PreviewAppRestarter();
    }

    @Override
    public ExitAppBehaviour getExitBehaviour() {
        return new PreviewExitBehaviour();
    }

    @Override
    public NotificationSupport getNotificationSupport() {
        return new PreviewNotificationSupport();
    }

    @Override
    public ProcessorUrlProvider getProcessorUrlProvider() {
        return processorUrlProvider;
    }

    /**
     * Fixed string passed to the branched server config provider as the version name.
     */
    public String getVersionName() {
        return "1.0.0";
    }

    @Override
    public boolean isTrialAndExpired() {
        // Missing app info counts as expired, so a module whose info has not loaded reports true.
        PreviewAppInfo appInfo = (PreviewAppInfo) getAppInfo();
        return appInfo == null || appInfo.isExpired();
    }

    @Override
    public boolean shouldReloadAfterLoginChange(UserLoginInfo newUser) {
        // Any login change, even to the same user, asks for a reload.
        return true;
    }

    @Override
    public void updateAppInfo() {
        AppInfoLoader appInfoLoader = new PreviewAppInfoLoader(this);
        // Failures are logged at info level without the exception and never reach the caller.
        try {
            appInfoLoader.loadAppInfo();
        } catch (Exception e) {
            Timber.i("Unable to update app info");
        }
    }

}
