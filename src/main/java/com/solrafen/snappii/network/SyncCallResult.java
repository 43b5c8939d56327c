package com.solrafen.snappii.network;

import com.solrafen.snappii.network.exceptions.SnappiiClientException;

/**
 * The answer of a blocking call: the body, or the error.
 */
public class SyncCallResult {
    public final String validResponse;
    public final SnappiiClientException exception;

    SyncCallResult(String validResponse, SnappiiClientException exception) {
        this.validResponse = validResponse;
        this.exception = exception;
    }

    public boolean hasError() {
        return exception != null;
    }
}
