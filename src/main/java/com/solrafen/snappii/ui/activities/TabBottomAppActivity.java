/*
 * Builds its screen from the application's current app module; with none loaded it opens
 * StartActivity and closes. While started it listens on the default EventBus for sticky messages.
 * Refresh restarts only if the module asks, reload always restarts through the module's restart
 * intent, and exit goes to the module's exit behaviour, as does back.
 */
package com.solrafen.snappii.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.application.ActionBarPresenter;
import com.solrafen.snappii.application.BusMessages;
import com.solrafen.snappii.application.NotificationSupport;
import com.solrafen.snappii.application.SnappiiAppModule;
import com.solrafen.snappii.config.Config;
import com.solrafen.snappii.presentation.StartActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import snappii.store2phone.com.permissiondispatcher.RxPermissionDispatcherActivity;

/**
 * The loaded app's screen: its title and tabs, under the module's action bar and menu.
 */
public class TabBottomAppActivity extends RxPermissionDispatcherActivity {
    private SnappiiAppModule module;
    private ActionBarPresenter actionBarPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        module = SnappiiApplication.getInstance().getAppModule();
        // Returning right after finish stops the rest of onCreate from using a null module.
        if (module == null) {
            startActivity(new Intent(this, StartActivity.class));
            finish();
            return;
        }
        Config config = module.getConfig();
        setContentView(module.getLayoutBuilder().build(this));
        SnappiiApplication.getFormManager().clear();
        // The first tab's id becomes current, or null when the config lists no tabs.
        SnappiiApplication.getFormManager().setCurrentTab(config.getTabs().isEmpty() ? null : config.getTabs().get(0).getId());
        actionBarPresenter = module.getActionBarPresenter();
        actionBarPresenter.applyStyle(this, config.getTheme());
        actionBarPresenter.setTitle(this, config.getTitle());

        NotificationSupport notificationSupport = module.getNotificationSupport();
        if (notificationSupport.isSupportPushNotifications()) {
            // The app id goes as its string form, e.g. 12 as "12".
            notificationSupport.register(this, String.valueOf(module.getAppId()));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only from onStart to onStop; sticky messages posted in between arrive on the
        // next onStart.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(actionBarPresenter.getMenu(), menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs before each display of the menu, so items are rebuilt from the current module,
        // config and form manager.
        actionBarPresenter.configureMenu(this, menu, module, module.getConfig(), SnappiiApplication.getFormManager(), 0);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items the presenter does not handle fall through to the default handling.
        return actionBarPresenter.processMenuItemClick(this, item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes here directly; the module's exit behaviour decides.
        module.getExitBehaviour().exit(this);
    }

    private void restart() {
        startActivity(module.getAppRestarter().getRestartIntent(module));
        finish();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRefresh(BusMessages.RefreshApplication event) {
        EventBus.getDefault().removeStickyEvent(event);
        // Restarts only when the module says this user info needs a reload; otherwise the message
        // is just consumed.
        if (module.shouldReloadAfterLoginChange(module.getUserCredentialsProvider().getUserInfo())) {
            restart();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReload(BusMessages.ReloadApplication event) {
        // Removing the sticky message makes it act once; otherwise the restarted screen would
        // receive it on registering and restart again, in a loop.
        EventBus.getDefault().removeStickyEvent(event);
        restart();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onExit(BusMessages.ExitFromApplication event) {
        EventBus.getDefault().removeStickyEvent(event);
        module.getExitBehaviour().exit(this);
    }
}
