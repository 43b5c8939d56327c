/*
 * Production-mode preview module: it uses the default action bar presenter, keeps the preview exit
 * behaviour and reports itself as a preview production module.
 */
package com.solrafen.snappii.application.preview;

import android.content.Context;

import com.solrafen.snappii.application.ActionBarPresenter;
import com.solrafen.snappii.application.AppLoadRequest;
import com.solrafen.snappii.application.DefaultActionBarPresenter;
import com.solrafen.snappii.application.ExitAppBehaviour;
import com.solrafen.snappii.network.NewSnappiiRequestor;

public class PreviewProductionAppModule extends PreviewAppModule {

    public PreviewProductionAppModule(Context context, NewSnappiiRequestor requestor, AppLoadRequest appLoadRequest) {
        super(context, requestor, appLoadRequest);
    }

    @Override
    public ActionBarPresenter getActionBarPresenter() {
        // Replaces the preview presenter that PreviewAppModule returns.
        return new DefaultActionBarPresenter();
    }

    @Override
    public ExitAppBehaviour getExitBehaviour() {
        return new PreviewExitBehaviour();
    }

    @Override
    public boolean isPreviewProductionModule() {
        // Lets shared code tell this module apart from the plain preview module, which keeps the
        // base class answer.
        return true;
    }

}
