package com.solrafen.snappii.network.commands;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One processor command: its name, form parameters and the type its JSON answer is read into.
 */
public abstract class BaseApiRequest<T> {
    private final Map<String, String> params = new LinkedHashMap<>();
    private String apiEndpoint;

    public abstract String getCommand();

    public abstract Class<T> getResponseType();

    public String getApiEndpoint() {
        return apiEndpoint;
    }

    public void setApiEndpoint(String apiEndpoint) {
        this.apiEndpoint = apiEndpoint;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
