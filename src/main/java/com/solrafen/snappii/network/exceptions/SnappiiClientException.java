package com.solrafen.snappii.network.exceptions;

/**
 * A call that gave no usable answer; the cause tells why.
 */
public class SnappiiClientException extends Exception {
    public SnappiiClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
