/*
 * Stores one app's signed-in user as Gson JSON under a single key in a private preferences file
 * named per app, e.g. "appCredentials42" for app 42. A missing entry reads as
 * UserLoginInfo.EMPTY_USER, and clear removes only that key.
 */
package com.solrafen.snappii.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.config.UserLoginInfo;

/**
 * The user signed in to one app, kept in that app's preferences file.
 */
public class AppUserCredentialsProvider implements UserCredentialsProvider {
    private static final String KEY = "userInfo";
    private final String preferencesName;

    public AppUserCredentialsProvider(long appId) {
        this("appCredentials" + appId);
    }

    protected AppUserCredentialsProvider(String preferencesName) {
        this.preferencesName = preferencesName;
    }

    /**
     * Looked up on each call through SnappiiApplication's context, so the Application must already
     * be created.
     */
    private SharedPreferences preferences() {
        return SnappiiApplication.getContext().getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    @Override
    public UserLoginInfo getUserInfo() {
        String json = preferences().getString(KEY, null);
        // Stored JSON is mapped back onto UserLoginInfo's fields by Gson.
        return json == null ? UserLoginInfo.EMPTY_USER : new Gson().fromJson(json, UserLoginInfo.class);
    }

    @Override
    public void storeUserInfo(UserLoginInfo userInfo) {
        preferences().edit().putString(KEY, new Gson().toJson(userInfo)).apply();
    }

    @Override
    public void clear() {
        preferences().edit().remove(KEY).apply();
    }
}
