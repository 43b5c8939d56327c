/*
 * Builds the getAppInfo request, whose answer is read as a raw String. BaseGetAppInfoBuilder runs
 * RequestBuilder.build, which creates a new command and adds appState from the application config
 * when it is non-null. It then puts appId and userId into the same parameter map as strings.
 */
package com.solrafen.snappii.network.commands;

import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.config.Config;

import java.util.Map;

/**
 * Asks for an app's info (active, trial, expiration, owner) as seen by a user.
 */
public class GetAppInfoCommand extends BaseApiRequest<String> {
    @Override
    public String getCommand() {
        return "getAppInfo";
    }

    @Override
    public Class<String> getResponseType() {
        return String.class;
    }

    /**
     * A live map of parameters: values put here are sent as their string form.
     */
    @Override
    public Map getParams() {
        return super.getParams();
    }

    /**
     * Keeps both ids until build, so one builder can make several commands, each a fresh object
     * with the same ids.
     */
    public static class BaseGetAppInfoBuilder extends RequestBuilder {
        private final long appId;
        private final int userId;

        public BaseGetAppInfoBuilder(long appId, int userId) {
            this.appId = appId;
            this.userId = userId;
        }

        @Override
        protected String getAppState() {
            Config config = SnappiiApplication.getConfig();
            // A missing config gives null, so RequestBuilder.build leaves appState out.
            return config == null ? null : config.getAppState();
        }

        @Override
        protected GetAppInfoCommand createNewCommand() {
            return new GetAppInfoCommand();
        }

        @Override
        public GetAppInfoCommand build() {
            // The cast holds because createNewCommand returns a GetAppInfoCommand.
            GetAppInfoCommand command = (GetAppInfoCommand) super.build();
            command.getParams().put("appId", String.valueOf(appId));
            command.getParams().put("userId", String.valueOf(userId));
            return command;
        }
    }
}
