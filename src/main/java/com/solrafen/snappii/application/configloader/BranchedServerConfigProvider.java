/*
 * Builds GetAppConfigCommand requests for one app, branch, user and version name, asking either
 * for the full config or only its version. The full request goes to ServerConfigProvider through
 * createServerCommand. The version-only request is sent here, with an error raised as IOException
 * and the answer parsed by Gson into ConfigVersion.
 */
package com.solrafen.snappii.application.configloader;

import com.google.gson.Gson;
import com.solrafen.snappii.config.UserLoginInfo;
import com.solrafen.snappii.network.NewSnappiiRequestor;
import com.solrafen.snappii.network.SyncCallResult;
import com.solrafen.snappii.network.commands.GetAppConfigCommand;

import java.io.IOException;

/**
 * The server's config of one branch of an app, for a user.
 */
public class BranchedServerConfigProvider extends ServerConfigProvider {
    private final String versionName;
    private final UserLoginInfo userInfo;
    private final int branch;

    public BranchedServerConfigProvider(NewSnappiiRequestor requestor, long appId, String versionName,
                                        UserLoginInfo userInfo, int branch) {
        super(requestor, appId, versionName, true);
        this.versionName = versionName;
        this.userInfo = userInfo;
        this.branch = branch;
    }

    private GetAppConfigCommand createCommand(boolean versionOnly) {
        return new GetAppConfigCommand.Builder(null, versionOnly)
                .setAppId(getAppDbId())
                .setUserId(userInfo.getID())
                .setBranch(branch)
                .setVersionName(versionName)
                .build();
    }

    @Override
    protected GetAppConfigCommand createServerCommand() {
        return createCommand(false);
    }

    @Override
    protected ConfigVersion requestAppVersionFromServer() throws IOException {
        SyncCallResult result = getRequestor().execute(createCommand(true));
        if (result.hasError()) {
            // Keeps the original exception as the cause, so callers can still reach the underlying
            // failure.
            throw new IOException(result.exception.getMessage(), result.exception);
        }
        // The answer must be JSON with a numeric "version" field.
        return new Gson().fromJson(result.validResponse, ConfigVersion.class);
    }
}
