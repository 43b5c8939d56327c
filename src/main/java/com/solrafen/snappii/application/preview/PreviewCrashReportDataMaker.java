/*
 * Tags Crashlytics reports with the preview app id, a branch label, and the signed-in user's id,
 * email and name, read from the module and load request given at construction.
 */
package com.solrafen.snappii.application.preview;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solrafen.snappii.application.AppLoadRequest;
import com.solrafen.snappii.application.CrashReportDataMaker;
import com.solrafen.snappii.config.UserLoginInfo;

public class PreviewCrashReportDataMaker implements CrashReportDataMaker {

    private final PreviewAppModule appModule;
    private final AppLoadRequest appLoadRequest;

    public PreviewCrashReportDataMaker(PreviewAppModule appModule, AppLoadRequest appLoadRequest) {
        this.appModule = appModule;
        this.appLoadRequest = appLoadRequest;
    }

    @Override
    public void make() {

        long appId = appModule.getAppId();

        // Branch value 2 is labelled Production; any other value, e.g. 0 or 1, is labelled
        // Development.
        String branch = appLoadRequest.getBranch() == 2 ? "Production" : "Development";

        // The user info must be non-null here, since its fields are read without a check.
        UserLoginInfo info = appModule.getUserCredentialsProvider().getUserInfo();

        String userEmail = info.getEmail();

        String userName = info.getName();

        // Converted to text because Crashlytics' setUserId takes a string.
        String userIdentifier = String.valueOf(info.getID());

        FirebaseCrashlytics.getInstance().setCustomKey("AppId", appId);
        FirebaseCrashlytics.getInstance().setCustomKey("Branch", branch);
        FirebaseCrashlytics.getInstance().setUserId(userIdentifier);
        FirebaseCrashlytics.getInstance().setCustomKey("userEmail", userEmail);
        FirebaseCrashlytics.getInstance().setCustomKey("userName", userName);
    }
}
