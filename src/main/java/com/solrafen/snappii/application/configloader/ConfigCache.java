/*
 * An app's stored JSON config with its version.
 */
package com.solrafen.snappii.application.configloader;

public interface ConfigCache {
    void clear();

    ConfigVersion getVersion();

    boolean isEmpty();

    String restore();

    void store(String json, ConfigVersion version, boolean forceUpdate);
}
