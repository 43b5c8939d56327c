/*
 * Gson model of the app theme: a nav bar colour string with a default, and an optional logo URL.
 */
package com.solrafen.snappii.config.themes;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

public class AppTheme {
    @SerializedName("navBarColor")
    private String navBarColor = "#1565C0";
    @SerializedName("logoIcon")
    private String logoIcon;

    public int getNavBarColor() {
        // The string is parsed on each call. Color.parseColor throws IllegalArgumentException for
        // a string it can't read.
        return Color.parseColor(navBarColor);
    }

    /**
     * The logo's URL, or null.
     */
    public String getLogoIcon() {
        return logoIcon;
    }
}
