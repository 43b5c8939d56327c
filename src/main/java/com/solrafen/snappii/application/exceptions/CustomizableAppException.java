package com.solrafen.snappii.application.exceptions;

import com.solrafen.snappii.network.exceptions.SnappiiApiException;

/**
 * A load error that the app's owner has to resolve (such as an expired trial), so the saved load
 * request is dropped.
 */
public class CustomizableAppException extends SnappiiApiException {
    public CustomizableAppException(String message, int httpCode, int apiCode) {
        super(message, httpCode, apiCode);
    }
}
