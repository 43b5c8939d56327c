/*
 * Builds the userLogin request, whose answer is parsed as UserLoginResponse. Its Builder chains
 * named parameters through CommandBuilder's put. Unlike the RequestBuilder-based builders,
 * appState here is whatever the caller sets, and LoginFragment passes the loaded config's value.
 */
package com.solrafen.snappii.network.commands;

import com.solrafen.snappii.network.responses.UserLoginResponse;

public class UserLoginCommand extends BaseApiRequest<UserLoginResponse> {
    @Override
    public String getCommand() {
        return "userLogin";
    }

    @Override
    public Class<UserLoginResponse> getResponseType() {
        return UserLoginResponse.class;
    }

    public static class Builder extends CommandBuilder<Builder> {
        public Builder(String apiEndpoint) {
            super(apiEndpoint);
        }

        public Builder setAppId(String appId) {
            return put("appId", appId);
        }

        public Builder setAppState(String appState) {
            return put("appState", appState);
        }

        public Builder setDeviceId(String deviceId) {
            return put("deviceId", deviceId);
        }

        public Builder setEmail(String email) {
            return put("email", email);
        }

        public Builder setPassword(String password) {
            return put("password", password);
        }

        @Override
        protected UserLoginCommand createNewCommand() {
            return new UserLoginCommand();
        }

        @Override
        public UserLoginCommand build() {
            // The cast holds only while CommandBuilder.build returns the object made by
            // createNewCommand.
            return (UserLoginCommand) super.build();
        }
    }
}
