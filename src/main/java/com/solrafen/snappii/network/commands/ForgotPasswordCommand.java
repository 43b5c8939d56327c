/*
 * Processor command "forgotPassword", whose JSON answer is read into ResetPasswordResponse. Its
 * builder targets a given endpoint and collects the appId and email parameters through
 * CommandBuilder.
 */
package com.solrafen.snappii.network.commands;

import com.solrafen.snappii.network.responses.ResetPasswordResponse;

public class ForgotPasswordCommand extends BaseApiRequest<ResetPasswordResponse> {
    @Override
    public String getCommand() {
        // SnappiiApiClient.post sends this as the form's cmd value.
        return "forgotPassword";
    }

    @Override
    public Class<ResetPasswordResponse> getResponseType() {
        return ResetPasswordResponse.class;
    }

    public static class Builder extends CommandBuilder<Builder> {
        public Builder(String apiEndpoint) {
            super(apiEndpoint);
        }

        public Builder setAppId(String appId) {
            return put("appId", appId);
        }

        public Builder setEmail(String email) {
            return put("email", email);
        }

        @Override
        protected ForgotPasswordCommand createNewCommand() {
            return new ForgotPasswordCommand();
        }

        @Override
        public ForgotPasswordCommand build() {
            return (ForgotPasswordCommand) super.build();
        }
    }
}
