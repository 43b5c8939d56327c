/*
 * Builds the getAppList server request, whose reply is read as ApplicationsResponseWrapper. The
 * builder takes the command object from the base build, casts it, sets the endpoint given to its
 * constructor, then adds the page, user id and demo-app flag as request parameters.
 */
package com.solrafen.snappii.datalayer.remote.requests;

import com.solrafen.snappii.datalayer.remote.responses.ApplicationsResponseWrapper;
import com.solrafen.snappii.network.commands.BaseApiRequest;
import com.solrafen.snappii.network.commands.RequestBuilder;

import java.util.Map;

public class AppListCommand extends BaseApiRequest<ApplicationsResponseWrapper> {
    @Override
    public String getCommand() {
        return "getAppList";
    }

    @Override
    public Class<ApplicationsResponseWrapper> getResponseType() {
        return ApplicationsResponseWrapper.class;
    }

    public static class Builder extends RequestBuilder {
        private String apiEndpoint;
        private boolean needDemoApps;
        private Integer page;
        private Integer userId;

        public Builder(String apiEndpoint) {
            this.apiEndpoint = apiEndpoint;
        }

        @Override
        public AppListCommand build() {
            // The cast requires the base build to return the object made by createNewCommand; any
            // other type would throw ClassCastException here.
            AppListCommand request = (AppListCommand) super.build();
            request.setApiEndpoint(apiEndpoint);

            Map<String, String> params = request.getParams();
            // The page number goes out under the parameter name start, not page.
            addNotNullParam("start", page, params);
            addNotNullParam("userId", userId, params);
            // needDemoApps is a primitive boolean, so unlike page and userId it always reaches
            // addNotNullParam as a real value, false unless setNeedDemoApps(true) was called.
            addNotNullParam("getDemoApps", needDemoApps, params);


            return request;
        }

        @Override
        protected String getAppState() {
            return null;
        }

        @Override
        protected AppListCommand createNewCommand() {
            return new AppListCommand();
        }

        public Builder setNeedDemoApps(boolean needDemoApps) {
            this.needDemoApps = needDemoApps;
            return this;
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
