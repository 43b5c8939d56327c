/*
 * Builds the userAdd request, whose answer is parsed as UserLoginResponse. The nested Builder
 * passes the API endpoint to CommandBuilder and adds the new account's fields by name through its
 * put. Each setter returns the builder, so calls chain.
 */
package com.solrafen.snappii.network.commands;

import com.solrafen.snappii.network.responses.UserLoginResponse;

public class UserAddCommand extends BaseApiRequest<UserLoginResponse> {
    @Override
    public String getCommand() {
        return "userAdd";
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

        public Builder setDeviceId(String deviceId) {
            return put("deviceId", deviceId);
        }

        public Builder setEmail(String email) {
            return put("email", email);
        }

        public Builder setPassword(String password) {
            return put("password", password);
        }

        public Builder setUserName(String userName) {
            return put("userName", userName);
        }

        public Builder setCompany(String company) {
            return put("company", company);
        }

        @Override
        protected UserAddCommand createNewCommand() {
            return new UserAddCommand();
        }

        @Override
        public UserAddCommand build() {
            // The cast holds only while CommandBuilder.build returns the object made by
            // createNewCommand.
            return (UserAddCommand) super.build();
        }
    }
}
