/*
 * Builds the app info command for preview, adding a "production" parameter that stays false unless
 * production() was called before build().
 */
package com.solrafen.snappii.application.preview;

import com.solrafen.snappii.network.commands.GetAppInfoCommand;

public class PreviewGetAppInfoBuilder extends GetAppInfoCommand.BaseGetAppInfoBuilder {

    private boolean isProductionVersion;

    public PreviewGetAppInfoBuilder(long appId, int userId) {
        super(appId, userId);
    }

    @Override
    public GetAppInfoCommand build() {
        GetAppInfoCommand command = super.build();
        // Put after the base build, so it replaces any "production" entry the base added to the
        // params.
        command.getParams().put("production", isProductionVersion);
        return command;
    }

    @Override
    protected String getAppState() {
        // Preview requests carry no app state.
        return null;
    }

    public PreviewGetAppInfoBuilder production() {
        isProductionVersion = true;
        return this;
    }

}
