/*
 * Serializable registration payload pairing an identification type with a token, plus a date
 * mapped from its own JSON key.
 */
package ru.solvidor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class RegistrationData implements Serializable {

    /**
     * Has no getter or setter here, so it is set only by reflective deserialization.
     */
    @Expose
    @SerializedName("date_time_UPRID")
    private Date mLastYpridCheckDate;

    @Expose
    @SerializedName("type_of_identif")
    private IdentifyType mType;

    @Expose
    @SerializedName("token")
    private String mToken;

    /**
     * The date stays null when the object is built through this constructor.
     */
    public RegistrationData(IdentifyType type, String token) {
        mToken = token;
        mType = type;
    }

    public String getToken() {
        return mToken;
    }

    public IdentifyType getType() {
        return mType;
    }

    public void setType(IdentifyType identifyType) {
        this.mType = identifyType;
    }

}
