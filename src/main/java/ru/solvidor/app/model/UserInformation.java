/*
 * Profile details read from JSON with capitalized keys; push consent arrives as an integer.
 */
package ru.solvidor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInformation implements Serializable {

    @SerializedName("FIO")
    @Expose
    private String mFio;

    @SerializedName("EMail")
    @Expose
    private String mEmail;

    @SerializedName("PushAgree")
    @Expose
    private int mIsPushEnabled;

    public String getEmail() {
        return mEmail;
    }

    /**
     * Only the value 1 means enabled; 0, any other number, or a missing key, which leaves the
     * default 0, means disabled.
     */
    public boolean isPushEnabled() {
        return mIsPushEnabled == 1;
    }

}
