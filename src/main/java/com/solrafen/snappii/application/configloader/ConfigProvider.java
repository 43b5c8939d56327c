package com.solrafen.snappii.application.configloader;

/**
 * A source of an app's config and its version.
 */
public abstract class ConfigProvider {
    public abstract String getConfig();

    public abstract ConfigVersion getVersion();

    public abstract boolean isAvailable();

    public abstract boolean isRemote();
}
