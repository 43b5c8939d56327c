/*
 * Integer version of a config, compared by isNewer and printed as the bare number.
 */
package com.solrafen.snappii.application.configloader;

import com.google.gson.annotations.SerializedName;

public class ConfigVersion {
    @SerializedName("version")
    private int version;

    public ConfigVersion(int version) {
        this.version = version;
    }

    /**
     * Any version is newer than none.
     */
    public boolean isNewer(ConfigVersion other) {
        // For example, 5 is newer than 4 and than null, but not than 5.
        return other == null || version > other.version;
    }

    @Override
    public String toString() {
        return String.valueOf(version);
    }
}
