/*
 * A SnappiiApiException subtype that callers can catch on its own; it adds no state.
 */
package com.solrafen.snappii.network.exceptions;

public class AuthenticationTokenExpiredException extends SnappiiApiException {
    public AuthenticationTokenExpiredException(String message, int httpCode, int apiCode) {
        super(message, httpCode, apiCode);
    }
}
