/*
 * Action bar behaviour for the preview mode of an app. It supplies the preview menu, handles its
 * items (settings, cache clearing, reload, exit, screenshot sharing), localizes their titles and
 * shows the theme's logo. Each handler gives the base presenter the first chance, so items the
 * base handles never reach the cases here. Reload and exit are not carried out directly; they are
 * announced as sticky event-bus messages for other components to act on.
 */
package com.solrafen.snappii.application.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.solrafen.snappii.R;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.application.ActionBarPresenter;
import com.solrafen.snappii.application.BaseActionBarPresenter;
import com.solrafen.snappii.application.BusMessages;
import com.solrafen.snappii.application.SnappiiAppModule;
import com.solrafen.snappii.config.themes.AppTheme;
import com.solrafen.snappii.database.DataSourceManager;
import com.solrafen.snappii.formulas.FormulasEngine;
import com.solrafen.snappii.imageloader.GlideApp;
import com.solrafen.snappii.storage.InternalStorageProvider;
import com.solrafen.snappii.ui.activities.settings.SettingsActivity;
import com.solrafen.snappii.utils.Utils;
import com.solrafen.snappii.utils.ViewUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

class PreviewActionBarPresenter extends BaseActionBarPresenter {

    public PreviewActionBarPresenter() {
    }

    @Override
    public int getMenu() {
        return R.menu.main_menu_preview;
    }

    @Override
    public boolean processMenuItemClick(Activity activity, MenuItem item) {
        // Returning true marks the click as consumed; unknown ids fall through to false.
        if (super.processMenuItemClick(activity, item)) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.menu_settings:
                openSettings(activity);
                return true;
            case R.id.menu_clear_cache:
                clearAppCache(activity);
                return true;
            case R.id.menu_refresh:
                reloadApp();
                return true;
            case R.id.menu_back_applist:
                exitFromApp();
                return true;
            case R.id.menu_screenshot:
                makeScreenshot(activity);
                return true;
        }

        return false;
    }

    @Override
    protected void applyStyleInternal(Activity activity, ActionBarPresenter.ActionBarWrapper actionBar, AppTheme theme) {
        super.applyStyleInternal(activity, actionBar, theme);
        if (actionBar == null) {
            return;
        }
        // The logo loads asynchronously and is set only when Glide delivers it, so the bar may
        // first appear without it.
        GlideApp.with(activity)
                .load(theme.getLogoIcon())
                .into(
                        new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                actionBar.setLogo(resource);
                            }
                        }
                );
    }

    private void openSettings(Activity activity) {
        try {
            // A failure to start the activity is only logged, and the click is still reported as
            // handled.
            activity.startActivity(new Intent(activity, SettingsActivity.class));
        } catch (Exception e) {
            Timber.e(e, "Open settings dialog error");
        }
    }

    private void clearAppCache(Activity activity) {
        // Clears each cache layer in turn: app storage, data sources, Glide memory, Glide disk,
        // formula results, then fonts.
        InternalStorageProvider.getInstance().getAppStorage().clearCache();
        DataSourceManager.getInstance().clearCache();
        // Glide clears its memory cache on the main thread and its disk cache off it, hence the
        // separate thread for the disk. The toast may appear before that thread finishes.
        GlideApp.get(activity).clearMemory();
        new ClearDiskCacheThread().start();
        FormulasEngine.clearCache();
        Toast.makeText(activity, "Cache was cleared", Toast.LENGTH_LONG).show();

        SnappiiAppModule module = SnappiiApplication.getInstance().getAppModule();
        // Font caches are skipped when no app module exists yet.
        if (module != null) {
            module.getFontsProvider().clearMemoryCache();
            module.getFontsProvider().clearPersistentCache();
        }
    }

    private void reloadApp() {
        // Posting as sticky keeps the message for subscribers that register after the post.
        EventBus.getDefault().postSticky(new BusMessages.ReloadApplication());
    }

    private void exitFromApp() {
        EventBus.getDefault().postSticky(new BusMessages.ExitFromApplication());
    }

    @Override
    protected boolean localizeItem(MenuItem item) {
        if (super.localizeItem(item)) {
            return true;
        }

        // Each handled item maps to a lookup key plus an English fallback; for example,
        // menu_refresh uses "refreshAppButton" with "Refresh App". Other ids return false and
        // their titles are not set here.
        String key;
        String def;
        switch (item.getItemId()) {
            case R.id.menu_clear_cache:
                key = "clearCacheButton";
                def = "Clear Cache";
                break;
            case R.id.menu_refresh:
                key = "refreshAppButton";
                def = "Refresh App";
                break;
            case R.id.menu_back_applist:
                key = "backToAppsButton";
                def = "Back to App list";
                break;
            case R.id.menu_screenshot:
                key = "screenshotButton";
                def = "Screenshot";
                break;
            default:
                return false;
        }

        item.setTitle(Utils.getLocalString(key, def));
        return true;
    }

    private static class ClearDiskCacheThread extends Thread {
        @Override
        public void run() {
            Context context = SnappiiApplication.getContext();
            if (context != null) {
                GlideApp.get(context).clearDiskCache();
            }
        }
    }

    private void makeScreenshot(Activity activity) {
        try {
            // The root view is rendered to a file, which is then offered to other apps through a
            // chooser.
            File screen = ViewUtils.makeScreenShot(activity.findViewById(android.R.id.content).getRootView());
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            // The file is exposed through this app's FileProvider under the authority package name
            // plus ".fileprovider". The read grant lets the receiving app open that content URI.
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", screen));
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(shareIntent, "Share Screenshot"));
        } catch (Exception e) {
            // Any failure, from capture to sharing, is logged and nothing is shown to the user.
            Timber.e(e, "On screenshot share");
        }
    }
}
