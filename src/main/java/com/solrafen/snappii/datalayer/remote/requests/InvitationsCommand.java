/*
 * Builds the getInvitations server request, whose reply is read as the same
 * ApplicationsResponseWrapper that the app list uses. The builder takes the command from the base
 * build, sets its endpoint, and adds the page and user id as parameters.
 */
package com.solrafen.snappii.datalayer.remote.requests;

import com.solrafen.snappii.datalayer.remote.responses.ApplicationsResponseWrapper;
import com.solrafen.snappii.network.commands.BaseApiRequest;
import com.solrafen.snappii.network.commands.RequestBuilder;

import java.util.Map;

public class InvitationsCommand extends BaseApiRequest<ApplicationsResponseWrapper> {
    @Override
    public String getCommand() {
        return "getInvitations";
    }

    @Override
    public Class<ApplicationsResponseWrapper> getResponseType() {
        return ApplicationsResponseWrapper.class;
    }

    public static class Builder extends RequestBuilder {
        private String apiEndpoint;
        private Integer page;
        private Integer userId;

        public Builder(String apiEndpoint) {
            this.apiEndpoint = apiEndpoint;
        }

        @Override
        public InvitationsCommand build() {
            // The cast requires the base build to return the object made by createNewCommand; any
            // other type would throw ClassCastException.
            InvitationsCommand request = (InvitationsCommand) super.build();
            request.setApiEndpoint(apiEndpoint);

            Map<String, String> params = request.getParams();
            // Paging uses the parameter name start, as in the app-list request, and no demo flag
            // is sent here.
            addNotNullParam("start", page, params);
            addNotNullParam("userId", userId, params);

            return request;
        }

        @Override
        protected String getAppState() {
            // No app state is attached to this request.
            return null;
        }

        @Override
        protected InvitationsCommand createNewCommand() {
            return new InvitationsCommand();
        }

        public Builder setPage(Integer page) {
            this.page = page;
            return this;
        }

        public Builder setUserId(Integer userId) {
            this.userId = userId;
            return this;
        }
    }

}
