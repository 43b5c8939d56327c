/*
 * Decides where a launch of the preview app goes and then closes itself. After the base class
 * handles the intent and the application's app module is cleared, the code routes as follows. An
 * anonymous preview user goes to sign-in. An intent carrying an app load request goes to the
 * splash screen. A last opened production app whose own credential store holds a signed-in user is
 * resumed. Otherwise the app list opens. Each route starts its screen as the root of a fresh task,
 * and credentials move between the preview-wide store and per-app stores keyed by app id.
 */
package com.solrafen.snappii.presentation;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.application.AppLoadRequest;
import com.solrafen.snappii.application.AppUserCredentialsProvider;
import com.solrafen.snappii.application.PreviewAppUserCredentialsProvider;
import com.solrafen.snappii.application.preview.PreviewPreferences;
import com.solrafen.snappii.config.UserLoginInfo;
import com.solrafen.snappii.ui.activities.BaseStartActivity;

import timber.log.Timber;

public class StartActivity extends BaseStartActivity {

    /**
     * Used only on the path where the intent carries a load request; removes the notification
     * posted under id 100 from the system notification manager.
     */
    private void cancelUpdateNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(100);
    }

    /**
     * A null request still opens the splash screen. Only a production request (branch 2) with
     * update state 1 and an anonymous user in the app's store copies the preview login into it.
     */
    private void startApp(AppLoadRequest request) {
        if (request != null && request.getBranch() == 2) {
            // Reads the requested app's own store; the write below goes through a second provider
            // built for the same app id.
            if (new AppUserCredentialsProvider(request.getAppId()).getUserInfo().isAnonymous()) {
                if (request.getUpdateState() == 1) {
                    UserLoginInfo currentUserInfo = PreviewAppUserCredentialsProvider.get().getUserInfo();
                    // Builds a new UserLoginInfo from the preview user and marks it logged in
                    // before it is stored under the app id.
                    UserLoginInfo userLoginInfo = new UserLoginInfo(currentUserInfo);
                    userLoginInfo.setUserType("loggedInUser");
                    new AppUserCredentialsProvider(request.getAppId()).storeUserInfo(userLoginInfo);
                }
            }
        }
        Intent intent = new Intent(getApplicationContext(), SplashScreen.class);

        // The request is attached as it is, even when null.
        AppLoadRequest.putExtra(intent, request);
        // Together the flags make the splash screen the root of a new task and remove every
        // activity left in the old one, so back does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);
    }

    private void startAppList() {
        Intent intent = new Intent(getApplicationContext(), PreviewMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void startLoginActivity() {
        Intent intent = new Intent(getApplicationContext(), PreviewSingInActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Returns true only when it has started the saved production app. On the preview app's first
     * run it deletes that saved request instead and returns false. A saved development-branch
     * request, or one whose app store holds an anonymous user, is left in place and also yields
     * false.
     */
    private boolean tryLoadLastProductionApp() {
        boolean isFirstRunPreviewApp = PreviewPreferences.isFirstRunPreviewApp(this);
        AppLoadRequest lastOpenedProductionApp = PreviewPreferences.getLastOpenedProductionApp(this);
        if (lastOpenedProductionApp != null && lastOpenedProductionApp.getBranch() == 2) {
            if (isFirstRunPreviewApp) {
                PreviewPreferences.removeLastAppLoadRequest(this);
            } else {
                AppUserCredentialsProvider provider = new AppUserCredentialsProvider(lastOpenedProductionApp.getAppId());
                UserLoginInfo userInfo = provider.getUserInfo();
                if (!userInfo.isAnonymous()) {
                    Timber.i("Load app with request: " + lastOpenedProductionApp);
                    startApp(lastOpenedProductionApp);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void handleIntent(Intent intent, Bundle extras) {
        // The base class sees the intent before any routing below.
        super.handleIntent(intent, extras);

        UserLoginInfo userInfo = PreviewAppUserCredentialsProvider.get().getUserInfo();
        SnappiiApplication.getInstance().setAppModule(null);

        // An anonymous preview user has to sign in first
        if (userInfo.isAnonymous()) {
            startLoginActivity();
        } else if (AppLoadRequest.hasResult(intent)) {
            AppLoadRequest request = AppLoadRequest.extractResult(intent);
            cancelUpdateNotification();
            startApp(request);
        } else if (!tryLoadLastProductionApp()) {

            // Fallback when no request was passed and no saved production app could be resumed.
            startAppList();
        }
        // Runs on every route, so this activity never stays in the back stack.
        finish();
    }
}
