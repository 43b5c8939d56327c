/*
 * Loads an app's info, failing with SnappiiApiException.
 */
package com.solrafen.snappii.application;

import com.solrafen.snappii.network.exceptions.SnappiiApiException;

public interface AppInfoLoader {
    void loadAppInfo() throws SnappiiApiException;
}
