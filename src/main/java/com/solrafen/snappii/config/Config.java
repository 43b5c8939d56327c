/*
 * Gson model of a loaded app's configuration: identity and version, title, tabs, raw control
 * entries, fonts, first-tab button flags, default login form, navigation settings and theme. Lists
 * and nested objects start non-null, so JSON that leaves them out still yields empty lists and
 * default settings. A key present as null replaces them with null, since Gson sets fields
 * directly. getControlById turns the raw control entries into typed Control objects on demand.
 */
package com.solrafen.snappii.config;

import com.google.gson.annotations.SerializedName;
import com.solrafen.snappii.config.controls.Control;
import com.solrafen.snappii.config.controls.LoginControl;
import com.solrafen.snappii.config.controls.SignUpControl;
import com.solrafen.snappii.config.themes.AppTheme;

import java.util.ArrayList;
import java.util.List;

/**
 * A loaded app's configuration, as ConfigParser reads it.
 */
public class Config {
    @SerializedName("appDbId")
    private long appDbId;
    @SerializedName("appVersion")
    private String appVersion;
    @SerializedName("appState")
    private String appState;
    @SerializedName("title")
    private String title;
    @SerializedName("tabs")
    private List<Tab> tabs = new ArrayList<>();
    /**
     * Only getControlById reads this list; callers never see the raw entries.
     */
    @SerializedName("controls")
    private List<ControlInfo> controls = new ArrayList<>();
    @SerializedName("fontsUrl")
    private String fontsUrl;
    @SerializedName("fonts")
    private List<String> fonts = new ArrayList<>();
    @SerializedName("forceUpdate")
    private boolean forceUpdate;
    @SerializedName("showLoginButtonOnFirstTab")
    private boolean showLoginButtonOnFirstTab;
    @SerializedName("showSettingsButtonOnFirstTab")
    private boolean showSettingsButtonOnFirstTab;
    @SerializedName("defaultLoginFormId")
    private String defaultLoginFormId;
    @SerializedName("navigation")
    private NavigationSettings navigationSettings = new NavigationSettings();
    @SerializedName("theme")
    private AppTheme theme = new AppTheme();

    public long getAppDbId() {
        return appDbId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppState() {
        return appState;
    }

    public String getTitle() {
        return title;
    }

    public List<Tab> getTabs() {
        return tabs;
    }

    public String getFontsUrl() {
        return fontsUrl;
    }

    public List<String> getFonts() {
        return fonts;
    }

    public boolean getForceUpdate() {
        return forceUpdate;
    }

    public boolean isShowLoginButtonOnFirstTab() {
        return showLoginButtonOnFirstTab;
    }

    public boolean isShowSettingsButtonOnFirstTab() {
        return showSettingsButtonOnFirstTab;
    }

    public String getDefaultLoginFormId() {
        return defaultLoginFormId;
    }

    public NavigationSettings getNavigationSettings() {
        return navigationSettings;
    }

    public AppTheme getTheme() {
        return theme;
    }

    /**
     * Returns null for an unknown id.
     */
    public Control getControlById(String id) {
        // Linear scan where the first entry with a matching id wins, so a later duplicate id is
        // never reached. Each call makes a new Control object.
        for (ControlInfo info : controls) {
            // Each entry needs an id, since info.id is dereferenced. A null argument matches
            // nothing and ends in null.
            if (info.id.equals(id)) {
                // Type strings are case-sensitive. "login" and "signUp" give their subclasses; any
                // other type, for example "Login", gives a plain Control.
                switch (info.type) {
                    case "login":
                        return new LoginControl(id);
                    case "signUp":
                        return new SignUpControl(id);
                    default:
                        return new Control(id);
                }
            }
        }
        return null;
    }

    public static class Tab {
        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class NavigationSettings {
        /**
         * An absent type leaves 0, which the getter's comment reads as tabs.
         */
        @SerializedName("type")
        private int navigationType;

        /**
         * 0 is tabs.
         */
        public int getNavigationType() {
            return navigationType;
        }
    }

    /**
     * Raw control entry with only id and type, read by Gson and kept private to Config.
     */
    private static class ControlInfo {
        @SerializedName("id")
        private String id;
        @SerializedName("type")
        private String type;
    }
}
