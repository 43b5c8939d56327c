/*
 * Loads the preview app info for the signed-in user. It builds a production app-info command from
 * the module's app id and the user's id, parses the reply with Gson into PreviewAppInfo and stores
 * the result on the module. These overrides supply the requestor, command, key and JSON conversion
 * to the base loader.
 */
package com.solrafen.snappii.application.preview;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solrafen.snappii.application.AbstractAppInfoLoader;
import com.solrafen.snappii.application.AppInfo;
import com.solrafen.snappii.config.UserLoginInfo;
import com.solrafen.snappii.network.NewSnappiiRequestor;
import com.solrafen.snappii.network.commands.GetAppInfoCommand;
import com.solrafen.snappii.network.exceptions.SnappiiApiException;

public class PreviewAppInfoLoader extends AbstractAppInfoLoader {
    private PreviewAppModule appModule;

    public PreviewAppInfoLoader(PreviewAppModule appModule) {
        this.appModule = appModule;
    }

    @Override
    public GetAppInfoCommand createAppInfoCommand() {
        return new PreviewGetAppInfoBuilder(appModule.getAppId(), getUserInfo().getID()).production().build();
    }

    @Override
    protected NewSnappiiRequestor getRequestor() {
        return appModule.getRequestor();
    }

    @Override
    protected PreviewAppInfo fromJson(String data) {
        // Parsing expects dates with milliseconds and a literal trailing Z.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                .serializeNulls()
                .create();
        return gson.fromJson(data, PreviewAppInfo.class);
    }

    @Override
    protected String toJson(AppInfo appInfo) {
        return toJson((PreviewAppInfo)appInfo);
    }

    protected String toJson(PreviewAppInfo appInfo) {
        // Serializing uses its own date pattern and, unlike parsing, leaves null fields out of the
        // output.
        return new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.0000000Z").create().toJson(appInfo);
    }

    protected UserLoginInfo getUserInfo() {
        return appModule.getUserCredentialsProvider().getUserInfo();
    }

    /**
     * Loads the preview app info and hands it to the app module.
     */
    @Override
    public void loadAppInfo() throws SnappiiApiException {
        PreviewAppInfo info = (PreviewAppInfo)getAppInfo();
        appModule.setAppInfo(info);
    }

    @Override
    protected String getAppKey() {
        // The key joins user id and app id; for example, user "42" with app id 7 gives "42_7".
        return getUserInfo().getID() + "_" + appModule.getAppId();
    }
}
