/*
 * Gson target whose "data" object becomes a SnappiiUser; getData returns null if the field is
 * absent.
 */
package com.solrafen.snappii.network.responses;

import com.google.gson.annotations.SerializedName;

public class UserLoginResponse {
    @SerializedName("data")
    private SnappiiUser data;

    public SnappiiUser getData() {
        return data;
    }
}
