/*
 * Carries a wait timeout in seconds, boxed so a missing "waitTimeout" key reads as null.
 */
package ru.solvidor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimeoutBody {

    @Expose
    @SerializedName("waitTimeout")
    private Long mWaitTimeoutInSec;

    public Long getWaitTimeoutInSec() {
        return mWaitTimeoutInSec;
    }

}
