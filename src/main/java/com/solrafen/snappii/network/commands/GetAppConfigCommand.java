/*
 * Builds the config request. The versionOnly flag is fixed when the builder is made and passed to
 * each command it creates, where it picks the command name. The app id, user id, branch and
 * version name go in as form parameters.
 */
package com.solrafen.snappii.network.commands;

/**
 * Asks for an app's config (or only its version) on a branch, for a user; the answer is the
 * config's JSON itself.
 */
public class GetAppConfigCommand extends BaseApiRequest<String> {
    private final boolean versionOnly;

    /**
     * Package-private, so commands are created through Builder.
     */
    GetAppConfigCommand(boolean versionOnly) {
        this.versionOnly = versionOnly;
    }

    @Override
    public String getCommand() {
        // true sends getAppConfigVersion and false sends getAppConfig; both answers are read as a
        // String.
        return versionOnly ? "getAppConfigVersion" : "getAppConfig";
    }

    @Override
    public Class<String> getResponseType() {
        // With a String response type, SnappiiApiClient.execute casts the body instead of parsing
        // it with Gson, so the raw JSON reaches the caller.
        return String.class;
    }

    public static class Builder extends CommandBuilder<Builder> {
        private final boolean versionOnly;

        public Builder(String apiEndpoint, boolean versionOnly) {
            super(apiEndpoint);
            this.versionOnly = versionOnly;
        }

        public Builder setAppId(long appId) {
            return put("appId", appId);
        }

        public Builder setUserId(int userId) {
            return put("userId", userId);
        }

        public Builder setBranch(int branch) {
            return put("branch", branch);
        }

        public Builder setVersionName(String versionName) {
            return put("versionName", versionName);
        }

        @Override
        protected GetAppConfigCommand createNewCommand() {
            // Passes on the builder's flag, so a builder made with versionOnly true always yields
            // version requests.
            return new GetAppConfigCommand(versionOnly);
        }

        @Override
        public GetAppConfigCommand build() {
            return (GetAppConfigCommand) super.build();
        }
    }
}
