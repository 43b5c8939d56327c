/*
 * Builds the userLogout request, whose answer is parsed as UserLogoutResponse; its Builder chains
 * named parameters through CommandBuilder's put and narrows the built command to this type.
 */
package com.solrafen.snappii.network.commands;

import com.solrafen.snappii.network.responses.UserLogoutResponse;

public class UserLogoutCommand extends BaseApiRequest<UserLogoutResponse> {
    @Override
    public String getCommand() {
        return "userLogout";
    }

    @Override
    public Class<UserLogoutResponse> getResponseType() {
        return UserLogoutResponse.class;
    }

    public static class Builder extends CommandBuilder<Builder> {
        public Builder(String apiEndpoint) {
            super(apiEndpoint);
        }

        public Builder setAppId(String appId) {
            return put("appId", appId);
        }

        public Builder setDeviceId(String deviceId) {
            return put("deviceId", deviceId);
        }

        /**
         * Takes an int, unlike the other setters, which pass Strings to put.
         */
        public Builder setPlatform(int platform) {
            return put("platform", platform);
        }

        public Builder setUserId(String userId) {
            return put("userId", userId);
        }

        @Override
        protected UserLogoutCommand createNewCommand() {
            return new UserLogoutCommand();
        }

        @Override
        public UserLogoutCommand build() {
            // The cast holds only while CommandBuilder.build returns the object made by
            // createNewCommand.
            return (UserLogoutCommand) super.build();
        }
    }
}
