/*
 * Serializable record of which app and branch to load, carried between activities as one intent
 * extra under a fixed key. hasResult checks that the extra is present; extractResult casts it
 * without checking.
 */
package com.solrafen.snappii.application;

import android.content.Intent;

import java.io.Serializable;

/**
 * Which app to load and from which branch (2 = production, else development).
 */
public class AppLoadRequest implements Serializable {
    private static final String EXTRA_KEY = "com.solrafen.snappii.APP_LOAD_REQUEST";

    private long appId;
    private int branch;
    private int updateState;

    public AppLoadRequest(long appId, int branch) {
        this.appId = appId;
        this.branch = branch;
    }

    public long getAppId() {
        return appId;
    }

    public int getBranch() {
        return branch;
    }

    public int getUpdateState() {
        return updateState;
    }

    public static void putExtra(Intent intent, AppLoadRequest request) {
        intent.putExtra(EXTRA_KEY, request);
    }

    public static boolean hasResult(Intent intent) {
        // A null intent counts as having no request, whereas extractResult needs a non-null
        // intent.
        return intent != null && intent.getSerializableExtra(EXTRA_KEY) != null;
    }

    public static AppLoadRequest extractResult(Intent intent) {
        return (AppLoadRequest) intent.getSerializableExtra(EXTRA_KEY);
    }

    @Override
    public String toString() {
        return "AppLoadRequest{appId=" + appId + ", branch=" + branch + ", updateState=" + updateState + "}";
    }
}
