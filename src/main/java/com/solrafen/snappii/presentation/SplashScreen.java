/*
 * Preview splash screen that loads one app through AppLoaderService and routes on the outcome.
 * onInitialized takes the AppLoadRequest from the launching intent and starts the load, or
 * finishes when there is none. On success onAppLoaded opens TabBottomAppActivity. On failure
 * onAppLoadError shows a dialog: Retry reloads with the same request, and Cancel goes back to
 * StartActivity. The service is stopped in onDestroy.
 */
package com.solrafen.snappii.presentation;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.solrafen.snappii.R;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.application.AppLoadRequest;
import com.solrafen.snappii.application.SnappiiAppModule;
import com.solrafen.snappii.application.exceptions.CustomizableAppException;
import com.solrafen.snappii.application.preview.PreviewPreferences;
import com.solrafen.snappii.application.service.AppLoaderService;
import com.solrafen.snappii.network.exceptions.SnappiiApiExceptionHelper;
import com.solrafen.snappii.ui.activities.BaseSplashScreen;
import com.solrafen.snappii.ui.activities.TabBottomAppActivity;

public class SplashScreen extends BaseSplashScreen {
    private void loadApp(final AppLoadRequest appLoadRequest) {
        AppLoaderService.startService(this, appLoadRequest);
    }

    private void restartApp(Exception exception) {
        // For customizable-app errors and disabled-user or disabled-app API errors, the stored
        // last load request is cleared. Any other error keeps it.
        if (exception instanceof CustomizableAppException ||
            SnappiiApiExceptionHelper.isUserDisabledException(exception) ||
            SnappiiApiExceptionHelper.isAppDisabledException(exception)
        ) {
            PreviewPreferences.setLastAppLoadRequest(this, null);

        }
        // Both branches then open StartActivity and close the splash screen.
        startActivity(new Intent(this, StartActivity.class));
        finish();
    }

    @Override
    protected void onAppLoadError(SnappiiAppModule appModule, final AppLoadRequest appLoadRequest, final Exception exception) {
        // The text comes from the base class's getLoadingErrorMessage.
        String message = getLoadingErrorMessage(exception);
        new AlertDialog.Builder(this)
                .setTitle("App loading error")
                .setMessage(message)
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retries with the same request, so a repeated failure shows this dialog
                        // again.
                        loadApp(appLoadRequest);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes the original exception so restartApp can decide whether to clear
                        // the stored request.
                        restartApp(exception);
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    @Override
    protected void onAppLoaded(SnappiiAppModule appModule) {
        // Sets the from-background flag before opening the tab activity, and finish() keeps the
        // splash out of the back stack.
        SnappiiApplication.setFromBackground(true);
        startActivity(new Intent(this, TabBottomAppActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_splash_screen);
    }

    @Override
    protected void onDestroy() {
        // Stops the loader service on every destroy, including after the finish() calls in
        // onAppLoaded and restartApp.
        AppLoaderService.stopService(this);
        super.onDestroy();
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();

        Intent intent = getIntent();
        // Without a load request in the intent there is nothing to load, so the screen just
        // finishes.
        if (AppLoadRequest.hasResult(intent)) {
            loadApp(AppLoadRequest.extractResult(intent));
        } else {
            finish();
        }
    }
}
