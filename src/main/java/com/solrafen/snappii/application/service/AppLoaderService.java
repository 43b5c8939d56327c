/*
 * Started service that takes an app load request from its start intent and builds a preview module
 * and loader for it. It runs the load on one background thread. The request's branch picks the
 * production module and loader (branch 2) or the plain preview pair. On success the module is
 * installed in the application and the static listener is told. On failure the listener gets the
 * module, the request and the exception. Both callbacks are posted to the main thread through a
 * handler.
 */
package com.solrafen.snappii.application.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.application.AppLoadRequest;
import com.solrafen.snappii.application.SnappiiAppModule;
import com.solrafen.snappii.application.preview.PreviewAppInfoLoader;
import com.solrafen.snappii.application.preview.PreviewAppLoader;
import com.solrafen.snappii.application.preview.PreviewAppModule;
import com.solrafen.snappii.application.preview.PreviewProductionAppLoader;
import com.solrafen.snappii.application.preview.PreviewProductionAppModule;
import com.solrafen.snappii.network.NewSnappiiRequestor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * Loads the requested app on a worker thread and reports the outcome to the listening splash
 * screen on the main thread.
 */
public class AppLoaderService extends Service {

    public interface Listener {
        void onAppLoaded(SnappiiAppModule appModule);

        void onAppLoadError(SnappiiAppModule appModule, AppLoadRequest request, Exception exception);
    }

    /**
     * Static, so a screen can register before the service exists. It is read on the main thread
     * when a result is posted. A null listener only skips the callback; a loaded module is still
     * installed.
     */
    private static Listener listener;
    /**
     * With a single thread, several start commands run their loads one after another, never at
     * once.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void setListener(Listener value) {
        listener = value;
    }

    public static void startService(Context context, AppLoadRequest request) {
        Intent intent = new Intent(context, AppLoaderService.class);
        AppLoadRequest.putExtra(intent, request);
        context.startService(intent);
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, AppLoaderService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one with no request extra, queues nothing.
        if (intent != null && AppLoadRequest.hasResult(intent)) {
            AppLoadRequest request = AppLoadRequest.extractResult(intent);
            executor.execute(() -> load(request));
        }
        // Not sticky: if the process is killed, the system does not restart the service to redo a
        // load.
        return START_NOT_STICKY;
    }

    private void load(AppLoadRequest request) {
        NewSnappiiRequestor requestor = new NewSnappiiRequestor();
        PreviewAppModule module;
        PreviewAppLoader loader;
        // Branch 2 takes the production module and loader. Any other value, for example 0 or 1,
        // takes the plain preview pair. In both cases the info loader is built on the same module
        // as the loader.
        if (request.getBranch() == 2) {
            PreviewProductionAppModule production = new PreviewProductionAppModule(this, requestor, request);
            loader = new PreviewProductionAppLoader(production, new PreviewAppInfoLoader(production));
            module = production;
        } else {
            module = new PreviewAppModule(this, requestor, request);
            loader = new PreviewAppLoader(module, new PreviewAppInfoLoader(module));
        }
        try {
            loader.load();
            // Posting to the main handler keeps setAppModule and the listener off the worker
            // thread.
            mainHandler.post(() -> {
                SnappiiApplication.getInstance().setAppModule(module);
                if (listener != null) {
                    listener.onAppLoaded(module);
                }
            });
        } catch (Exception e) {
            Timber.e(e, "App loading failed");
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.onAppLoadError(module, request, e);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // shutdownNow drops any queued loads, which then never report to the listener, and
        // interrupts the one running.
        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
