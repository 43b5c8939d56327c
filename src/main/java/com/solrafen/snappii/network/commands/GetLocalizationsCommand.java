/*
 * Builds the getLocalizations request: the constructor puts appId and branch into the inherited
 * parameter map as strings, and the answer is read as a raw String.
 */
package com.solrafen.snappii.network.commands;

/**
 * Asks for an app's localized strings on a branch.
 */
public class GetLocalizationsCommand extends BaseApiRequest<String> {
    public GetLocalizationsCommand(long appId, int branch) {
        getParams().put("appId", String.valueOf(appId));
        getParams().put("branch", String.valueOf(branch));
    }

    @Override
    public String getCommand() {
        return "getLocalizations";
    }

    @Override
    public Class<String> getResponseType() {
        return String.class;
    }
}
