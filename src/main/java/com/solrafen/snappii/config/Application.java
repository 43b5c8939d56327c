/*
 * Gson model of one app entry in the user's list, as the server sends it. The JSON keys map to
 * fields through the SerializedName names. Only id, name and version have setters; status, icon,
 * user type and the production flag are read-only once parsed.
 */
package com.solrafen.snappii.config;

import com.google.gson.annotations.SerializedName;

/**
 * An app in the user's list, as the server describes it.
 */
public class Application {
    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    @SerializedName("version")
    private String version;
    @SerializedName("status")
    private String status;
    @SerializedName("icon")
    private String icon;
    @SerializedName("userType")
    private String userType;
    /**
     * A missing key leaves false, the default of an unset boolean field.
     */
    @SerializedName("hasProductionVersion")
    private boolean hasProductionVersion;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getStatus() {
        return status;
    }

    public String getIcon() {
        return icon;
    }

    public String getUserType() {
        return userType;
    }

    public boolean hasProductionVersion() {
        return hasProductionVersion;
    }
}
