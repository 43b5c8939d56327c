/*
 * Builds intents that restart the app at StartActivity in a fresh task, clearing any existing task
 * and its activities. forceStart always attaches the given load request. getRestartIntent attaches
 * the module's current load request unless that request is on branch 2 and the current user is
 * anonymous.
 */
package com.solrafen.snappii.application;

import android.content.Context;
import android.content.Intent;

import com.solrafen.snappii.config.UserLoginInfo;
import com.solrafen.snappii.presentation.StartActivity;

public class PreviewAppRestarter implements AppRestarter {

    @Override
    public Intent forceStart(Context context, AppLoadRequest request) {
        Intent intent = new Intent(context, StartActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        AppLoadRequest.putExtra(intent, request);
        return intent;
    }

    @Override
    public Intent getRestartIntent(SnappiiAppModule appModule) {
        Context context = appModule.getApplicationContext();
        Intent intent = new Intent(context, StartActivity.class);
        makeIntentForRestart(intent, appModule);
        return intent;
    }

    public void makeIntentForRestart(Intent intent, SnappiiAppModule appModule) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        UserLoginInfo userInfo = appModule.getUserCredentialsProvider().getUserInfo();
        final AppLoadRequest request = appModule.getAppLoadRequest();
        int branch = request.getBranch();
        // Equivalent to branch != 2 || !userInfo.isAnonymous(); for example, branch 2 with an
        // anonymous user gets no extra, so this intent carries no load request.
        if ((branch == 2 && !userInfo.isAnonymous())
                || (branch != 2)) {
            AppLoadRequest.putExtra(intent, request);
        }
    }
}
