package com.solrafen.snappii.network.exceptions;

/**
 * An error answer of the server: its message, HTTP status and API code.
 */
public class SnappiiApiException extends Exception {
    private final int httpCode;
    private final int apiCode;

    public SnappiiApiException(String message, int httpCode, int apiCode) {
        super(message);
        this.httpCode = httpCode;
        this.apiCode = apiCode;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public int getSnappiiCode() {
        return apiCode;
    }

    public SnappiiApiErrorCode getSnappiiApiErrorCode() {
        return SnappiiApiErrorCode.fromApiCode(apiCode);
    }
}
