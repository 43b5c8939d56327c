/*
 * Gson target for a user record with fields id, guid, name and email.
 */
package com.solrafen.snappii.network.responses;

import com.google.gson.annotations.SerializedName;

public class SnappiiUser {
    /**
     * Gson builds this class through its no-argument constructor, so the initial -1 stays when the
     * JSON has no "id".
     */
    @SerializedName("id")
    private int id = -1;
    @SerializedName("guid")
    private String guid;
    @SerializedName("name")
    private String name;
    @SerializedName("email")
    private String email;

    public int getId() {
        return id;
    }

    public String getGuid() {
        return guid;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
