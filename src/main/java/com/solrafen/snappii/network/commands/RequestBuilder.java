/*
 * Base of builders that make a new command on each build call and then add appState to its
 * parameters.
 */
package com.solrafen.snappii.network.commands;

import java.util.Map;

public abstract class RequestBuilder {

    protected abstract String getAppState();

    protected abstract BaseApiRequest<?> createNewCommand();

    public BaseApiRequest<?> build() {
        BaseApiRequest<?> request = createNewCommand();
        addNotNullParam("appState", getAppState(), request.getParams());
        return request;
    }

    /**
     * Skipping null keeps the key absent instead of sending the text "null", which String.valueOf
     * would give; other values go in as their string form, e.g. 7L as "7".
     */
    protected void addNotNullParam(String key, Object value, Map<String, String> params) {
        if (value != null) {
            params.put(key, String.valueOf(value));
        }
    }
}
