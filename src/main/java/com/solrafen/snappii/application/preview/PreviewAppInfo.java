/*
 * Preview app metadata read from JSON through Gson field names, adding active, trial, owner and
 * expiration fields to the base app info.
 */
package com.solrafen.snappii.application.preview;

import com.google.gson.annotations.SerializedName;
import com.solrafen.snappii.application.AppInfo;

import java.util.Calendar;
import java.util.Date;

public class PreviewAppInfo extends AppInfo {
    @SerializedName("active")
    private boolean isActive;

    @SerializedName("trial")
    private boolean isTrial;

    @SerializedName("expirationDate")
    private Date expirationDate;

    @SerializedName("owner")
    private boolean isOwner;


    public Date getExpirationDate() {
        return expirationDate;
    }

    public boolean isExpired() {
        Date date = getExpirationDate();
        // A null expiration date never expires. Otherwise the app counts as expired from the
        // expiration instant on, so a current time equal to the date already returns true.
        if (date != null) {
            Date now= Calendar.getInstance().getTime();
            if (!now.before(date)) {
                return true;
            }
        }
        return false;
    }


    public void setActive(boolean active) {
        isActive = active;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setTrial(boolean trial) {
        isTrial = trial;
    }
}
