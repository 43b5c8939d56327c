/*
 * Base for command builders. Subclasses put named values, and build takes the request from the
 * parent builder and sets this builder's endpoint. It then copies the values into the form
 * parameters in insertion order.
 */
package com.solrafen.snappii.network.commands;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A builder that collects named parameters for one endpoint.
 */
abstract class CommandBuilder<B extends CommandBuilder<B>> extends RequestBuilder {
    private final String apiEndpoint;
    private final Map<String, Object> values = new LinkedHashMap<>();

    CommandBuilder(String apiEndpoint) {
        this.apiEndpoint = apiEndpoint;
    }

    @SuppressWarnings("unchecked")
    B put(String key, Object value) {
        values.put(key, value);
        return (B) this;
    }

    @Override
    protected String getAppState() {
        return null;
    }

    @Override
    public BaseApiRequest<?> build() {
        BaseApiRequest<?> request = super.build();
        request.setApiEndpoint(apiEndpoint);
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            addNotNullParam(entry.getKey(), entry.getValue(), request.getParams());
        }
        return request;
    }
}
