/*
 * Sets an AppLoaderService listener in onCreate that forwards both load callbacks to the subclass,
 * and passes null in onDestroy. onInitialized runs after the first onPostCreate.
 * getLoadingErrorMessage turns a load failure into display text.
 */
package com.solrafen.snappii.ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solrafen.snappii.application.AppLoadRequest;
import com.solrafen.snappii.application.SnappiiAppModule;
import com.solrafen.snappii.application.service.AppLoaderService;
import com.solrafen.snappii.network.exceptions.SnappiiApiException;
import com.solrafen.snappii.network.exceptions.SnappiiApiExceptionHelper;

/**
 * Receives AppLoaderService's results while it is shown.
 */
public abstract class BaseSplashScreen extends AppCompatActivity {
    /**
     * Not saved with instance state, so a recreated activity runs onInitialized again.
     */
    private boolean initialized;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLoaderService.setListener(new AppLoaderService.Listener() {
            @Override
            public void onAppLoaded(SnappiiAppModule appModule) {
                BaseSplashScreen.this.onAppLoaded(appModule);
            }

            @Override
            public void onAppLoadError(SnappiiAppModule appModule, AppLoadRequest request, Exception exception) {
                BaseSplashScreen.this.onAppLoadError(appModule, request, exception);
            }
        });
    }

    protected abstract void onAppLoaded(SnappiiAppModule appModule);

    protected abstract void onAppLoadError(SnappiiAppModule appModule, AppLoadRequest request, Exception exception);

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!initialized) {
            initialized = true;
            onInitialized();
        }
    }

    /**
     * Empty hook; it runs after onCreate and onStart, since onPostCreate follows them.
     */
    protected void onInitialized() {
    }

    @Override
    protected void onDestroy() {
        // Drops the listener that holds this activity before it is destroyed.
        AppLoaderService.setListener(null);
        super.onDestroy();
    }

    /**
     * API errors use SnappiiApiExceptionHelper's localized text; other exceptions give their
     * message, or toString when it is null, e.g. a bare NullPointerException yields
     * java.lang.NullPointerException.
     */
    protected String getLoadingErrorMessage(Exception exception) {
        if (exception instanceof SnappiiApiException) {
            return SnappiiApiExceptionHelper.getLocalizedMessageError((SnappiiApiException) exception);
        }
        return exception.getMessage() != null ? exception.getMessage() : exception.toString();
    }
}
