/*
 * Holds a Gson-read reply to an accepted identification request: its identification type, a
 * timestamp, a customer id and an optional wait time in seconds.
 */
package ru.solvidor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import ru.solvidor.app.data.preferences.BackendPreferences;

public class AcceptUpridResult {

    /**
     * Accepts either spelling of the key, so both payload variants fill this field.
     */
    @Expose
    @SerializedName(value = "type_of_identif", alternate = "type_of_identiff")
    private IdentifyType mIdentifyType;

    @Expose
    @SerializedName("date_time_UPRID")
    private Date mLastUpridDate;

    @Expose
    @SerializedName("customer_id")
    private String mCustomerId;

    @Expose
    @SerializedName("wait_timeout")
    private Long mResultTimeoutInSec;


    public IdentifyType getIdentifyType() {
        return mIdentifyType;
    }

    /**
     * A wait_timeout of 30 gives 30000 ms. When it is absent, the preferences supply the value, or
     * the default settings do if the preferences are null.
     */
    public Long getResultTimeoutInMillis(BackendPreferences backendPreferences) {
        return mResultTimeoutInSec != null
                ? TimeUnit.SECONDS.toMillis(mResultTimeoutInSec)
                : backendPreferences == null
                ? BackendSettings.defaultSettings().getUpridSmevResultTimeoutForAppInMillis()
                : backendPreferences.getUpridSmevResultTimeoutForAppInMillis();
    }
}
