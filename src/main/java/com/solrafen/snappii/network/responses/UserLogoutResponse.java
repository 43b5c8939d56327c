/*
 * Gson target for the logout answer, whose "data" field is read as a plain string.
 */
package com.solrafen.snappii.network.responses;

import com.google.gson.annotations.SerializedName;

public class UserLogoutResponse {
    @SerializedName("data")
    private String data;

    public String getData() {
        return data;
    }
}
