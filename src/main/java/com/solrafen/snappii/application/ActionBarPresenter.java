/*
 * Contract for styling and titling an activity's action bar, toggling its navigation, filling its
 * options menu from the app module, config, form manager and tab position, and handling item
 * clicks. ActionBarWrapper puts one set of calls over an action bar's background, home-as-up,
 * logo, title, typeface and showing.
 */
package com.solrafen.snappii.application;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import com.solrafen.snappii.config.Config;
import com.solrafen.snappii.config.themes.AppTheme;
import com.solrafen.snappii.navigation.FormManager;

/**
 * Styles a loaded app's action bar and builds and handles its options menu.
 */
public interface ActionBarPresenter {
    void applyStyle(Activity activity, AppTheme appTheme);

    void applyNavigation(Activity activity, boolean enabled);

    void configureMenu(Activity activity, Menu menu, SnappiiAppModule appModule, Config config, FormManager formManager, int tabPosition);

    void setDisplayHomeAsUpEnabled(Activity activity, boolean showHomeAsUp);

    void setTitle(Activity activity, String title);

    boolean processMenuItemClick(Activity activity, MenuItem menuItem);

    int getMenu();

    interface ActionBarWrapper {
        void setBackground(Drawable background);

        void setDisplayHomeAsUpEnabled(boolean showHomeAsUp);

        void setLogo(Drawable drawable);

        void setTitle(String title);

        void setTypeface(Typeface typeface);

        void show();
    }
}
