/*
 * Styles and drives an activity's action bar. It colours the bar from the theme, toggles the up
 * arrow, sets titles, and decides which of the login, logout, settings and offline menu items are
 * shown and what a tap on each does. Every public call first wraps the activity in an
 * ActionBarWrapper: an AppCompatActivity gets the support action bar, and any other activity gets
 * the framework one, so the same logic serves both kinds. configureMenu localizes and shows or
 * hides the items of an inflated menu, and processMenuItemClick then handles taps on them. The
 * login and logout paths end by posting a sticky refresh event on the default EventBus.
 */
package com.solrafen.snappii.application;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.solrafen.snappii.R;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.config.Config;
import com.solrafen.snappii.config.UserLoginInfo;
import com.solrafen.snappii.config.controls.LoginControl;
import com.solrafen.snappii.config.controls.SignUpControl;
import com.solrafen.snappii.config.themes.AppTheme;
import com.solrafen.snappii.interfaces.LoginListener;
import com.solrafen.snappii.interfaces.LogoutListener;
import com.solrafen.snappii.navigation.FormManager;
import com.solrafen.snappii.ui.activities.settings.SettingsActivity;
import com.solrafen.snappii.ui.fragments.LoginFragment;
import com.solrafen.snappii.ui.view.DataPreloadManager;
import com.solrafen.snappii.utils.LoginUtils;
import com.solrafen.snappii.utils.StylingUtils;
import com.solrafen.snappii.utils.Utils;
import com.solrafen.snappii.values.SFormValue;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Left abstract because subclasses still supply getMenu; applyStyleInternal, checkItemVisibility,
 * localizeItem and refreshApp are protected hooks they can extend.
 */
@SuppressWarnings("deprecation")
public abstract class BaseActionBarPresenter implements ActionBarPresenter {

    /**
     * Final, so the wrapper lookup always runs first; subclasses change styling through
     * applyStyleInternal instead.
     */
    @Override
    public final void applyStyle(Activity activity, AppTheme appTheme) {
        ActionBarWrapper actionBar = get(activity);
        applyStyleInternal(activity, actionBar, appTheme);
    }

    /**
     * The bar is shown before it is styled, its background is filled with the theme's nav bar
     * colour, and the window status bar gets a darker shade of that same colour.
     */
    protected void applyStyleInternal(Activity activity, final ActionBarWrapper actionBar, final AppTheme appTheme) {
        actionBar.show();
        int navBarColor = appTheme.getNavBarColor();
        actionBar.setBackground(new ColorDrawable(navBarColor));
        actionBar.setTypeface(StylingUtils.getAppTypeFace());

        activity.getWindow().setStatusBarColor(getStatusBarColor(appTheme));
    }

    /**
     * Example: for a nav bar colour of rgb(200, 101, 40), each channel times 0.75 is truncated by
     * the int cast, giving rgb(150, 75, 30); Color.rgb returns an opaque colour, so any alpha in
     * the theme colour is dropped.
     */
    private int getStatusBarColor(final AppTheme appTheme) {
        int navBarColor = appTheme.getNavBarColor();
        // status bar is the navigation bar color darkened to 75%
        return Color.rgb((int) (Color.red(navBarColor) * 0.75), (int) (Color.green(navBarColor) * 0.75),
                (int) (Color.blue(navBarColor) * 0.75));
    }

    @Override
    public void applyNavigation(Activity activity, boolean enabled) {
        ActionBarWrapper actionBar = get(activity);

        applyNavigationInternal(actionBar, enabled);
    }

    /**
     * The bar is shown every time navigation is applied, whether the up arrow is being turned on
     * or off.
     */
    private void applyNavigationInternal(ActionBarWrapper actionBar, boolean enabled) {
        actionBar.show();
        actionBar.setDisplayHomeAsUpEnabled(enabled);
    }

    /**
     * Every item is both relabelled and given its visibility; the boolean results of both hooks
     * are ignored here, so items they don't recognise keep their inflated title and visibility.
     */
    @Override
    public final void configureMenu(Activity activity, Menu menu, SnappiiAppModule appModule, Config config, FormManager formManager, int tabPosition) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            localizeItem(menuItem);
            checkItemVisibility(menuItem, appModule, config, formManager, tabPosition);
        }
    }

    /**
     * Returns true after setting visibility for the four handled ids, and false otherwise so an
     * overriding subclass can handle its own items. With a null config, every config-derived flag
     * is false, so login, logout and settings are hidden and only the offline item can appear.
     */
    protected boolean checkItemVisibility(MenuItem menuItem, SnappiiAppModule appModule, Config config, FormManager formManager, int position) {
        // position is the tab index passed in by configureMenu; only index 0 counts as the first
        // tab.
        final boolean isFirstTab = position == 0;
        String currentTab = formManager.getCurrentTab();
        // Whether the tab is at its first form is asked of the application-wide FormManager, while
        // the tab id itself comes from the formManager argument.
        boolean firstForm = SnappiiApplication.getFormManager().isFirstFormForTab(currentTab);
        boolean shouldShowLoginOnFirstTab = config != null && config
                .isShowLoginButtonOnFirstTab();
        // True when the current tab's control is a sign-up or login control, which keeps the login
        // item hidden on that tab.
        boolean firstTabShowsLoginScreen = config != null &&
                (config.getControlById(currentTab) instanceof SignUpControl ||
                        config.getControlById(currentTab) instanceof LoginControl);
        // Navigation type 0 is the only type under which the login, logout and settings items can
        // become visible.
        boolean isTabsNavigation = config != null && config
                .getNavigationSettings().getNavigationType() == 0;

        // Example: on tab 0, at the first form, with a control that is neither login nor sign-up,
        // the config flag set and navigation type 0, this is true; any one condition failing makes
        // it false.
        boolean shouldShowLogin = isFirstTab &&
                !firstTabShowsLoginScreen &&
                shouldShowLoginOnFirstTab &&
                firstForm &&
                isTabsNavigation;

        // Logged in means the user info is not the EMPTY_USER instance itself; the comparison is
        // by reference, not by equals.
        final boolean isLoggedIn = UserLoginInfo.EMPTY_USER != SnappiiApplication.getInstance().getUserInfo();
        final boolean shouldShowSettings = config != null && config.isShowSettingsButtonOnFirstTab();

        // Login and logout both require shouldShowLogin, and the login state then picks exactly
        // one of them; the offline item follows only the preload manager's state.
        switch (menuItem.getItemId()) {
            case R.id.menu_login:
                menuItem.setVisible((shouldShowLogin && !isLoggedIn));
                break;
            case R.id.menu_settings:
                menuItem.setVisible((isFirstTab && shouldShowSettings && isTabsNavigation));
                break;
            case R.id.menu_logout:
                menuItem.setVisible(shouldShowLogin && isLoggedIn);
                break;
            case R.id.menu_offline:
                menuItem.setVisible(DataPreloadManager.getInstance().isOffline());
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * Gives settings, login and logout a localized title, passing English default text to
     * getLocalString. Other items, including the offline one, keep their inflated title, and false
     * is returned for them.
     */
    protected boolean localizeItem(MenuItem menuItem) {
        String title;
        switch (menuItem.getItemId()) {
            case R.id.menu_settings:
                title = Utils.getLocalString("settingsButton", "Settings");
                break;
            case R.id.menu_login:
                title = Utils.getLocalString("loginButton", "Login");
                break;
            case R.id.menu_logout:
                title = Utils.getLocalString("logoutButton", "Logout");
                break;
            default:
                return false;
        }

        menuItem.setTitle(title);
        return true;
    }

    @Override
    public void setDisplayHomeAsUpEnabled(Activity activity, boolean showHomeAsUp) {
        ActionBarWrapper actionBarWrapper = get(activity);
        actionBarWrapper.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    @Override
    public final void setTitle(Activity activity, String title) {
        ActionBarWrapper actionBarWrapper = get(activity);
        actionBarWrapper.setTitle(title);
    }

    /**
     * Returns true, meaning the click is consumed, for the four handled ids, and false for any
     * other id so the caller can handle it.
     */
    @Override
    public boolean processMenuItemClick(final Activity activity, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_settings:
                // A failure to start the settings screen is only logged, and the click still
                // counts as handled.
                try {
                    Intent intent = new Intent(activity, SettingsActivity.class);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Timber.e(e, "Open settings dialog error");
                }
                return true;
            case R.id.menu_login:
                Config config = SnappiiApplication.getConfig();
                // A non-blank default login form id is pushed as a form; otherwise a LoginFragment
                // dialog is shown, and a successful login triggers refreshApp.
                if (StringUtils.isNotBlank(config.getDefaultLoginFormId())) {
                    SFormValue formValue = new SFormValue(config.getDefaultLoginFormId());
                    SnappiiApplication.getFormManager().pushForm(formValue);
                } else {
                    FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
                    LoginFragment fragment = new LoginFragment();
                    fragment.setLoginListener(new LoginListener() {
                        @Override
                        public void onLogin(UserLoginInfo info) {
                            refreshApp();
                        }
                    });
                    fragment.show(ft, "user_info_fragment");
                }
                return true;
            case R.id.menu_logout:
                logoutConfirmation(activity);
                return true;
            // The offline item's visibility reflects the new state on the next configureMenu pass.
            case R.id.menu_offline:
                DataPreloadManager.getInstance().changeOfflineState();
                return true;
        }
        return false;
    }

    /**
     * The app is refreshed only when LoginUtils reports a logout through this listener.
     */
    private void logoutConfirmation(final Activity activity) {
        LoginUtils.logoutConfirmation(activity, new LogoutListener() {
            @Override
            public void onLogout() {
                refreshApp();
            }
        });
    }

    /**
     * Posted as a sticky event, so a subscriber that registers after the post still receives the
     * latest RefreshApplication event.
     */
    protected void refreshApp() {
        EventBus.getDefault().postSticky(new BusMessages.RefreshApplication());
    }

    /**
     * A new wrapper is built on every call and holds only the activity, so nothing is cached
     * between calls.
     */
    private ActionBarWrapper get(Activity activity) {
        if (activity instanceof AppCompatActivity) {
            AppCompatActivity compatActivity = (AppCompatActivity) activity;
            return new AppCompatActionBarWrapper(compatActivity);
        } else {
            return new ActionBarWrapperImpl(activity);
        }
    }

    /**
     * Adapter over the framework android.app.ActionBar; each method re-reads the bar and does
     * nothing when the activity has none.
     */
    private static final class ActionBarWrapperImpl implements ActionBarWrapper {

        private final Activity activity;

        public ActionBarWrapperImpl(Activity activity) {
            this.activity = activity;
        }

        private android.app.ActionBar getActionBar() {
            return activity.getActionBar();
        }

        @Override
        public void setBackground(Drawable background) {
            android.app.ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setBackgroundDrawable(background);
            }
        }

        @Override
        public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
            android.app.ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
            }
        }

        @Override
        public void setLogo(Drawable drawable) {
            android.app.ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setLogo(drawable);
            }
        }

        @Override
        public void setTitle(String title) {
            android.app.ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
        }

        @Override
        public void setTypeface(Typeface typeface) {
            //not implemented
        }

        @Override
        public void show() {
            android.app.ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
        }
    }

    /**
     * Adapter over the bar returned by getSupportActionBar, with the same per-call lookup and null
     * check as the framework variant.
     */
    private static final class AppCompatActionBarWrapper implements ActionBarWrapper {

        private final AppCompatActivity activity;

        public AppCompatActionBarWrapper(AppCompatActivity activity) {
            this.activity = activity;
        }

        private ActionBar getActionBar() {
            return activity.getSupportActionBar();
        }

        @Override
        public void setBackground(Drawable background) {
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setBackgroundDrawable(background);
            }
        }

        @Override
        public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
            }
        }

        @Override
        public void setLogo(Drawable drawable) {
            //not implemented
        }

        @Override
        public void setTitle(String title) {
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
        }

        @Override
        public void setTypeface(Typeface typeface) {
            //not implemented
        }

        @Override
        public void show() {
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
        }
    }
}
