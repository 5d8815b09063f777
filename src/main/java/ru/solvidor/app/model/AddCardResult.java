/*
 * Wraps the status string that the server returns after a card is added, and maps that string to a
 * success or error status.
 */
package ru.solvidor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddCardResult implements Serializable {

    private static final String SUCCESS_SIGN = "OK";

    @Expose
    @SerializedName("status")
    private String mStatus;

    /**
     * Any status other than exactly OK is an error, including a difference in letter case.
     */
    public Status getStatus() {
        return mStatus.equals(SUCCESS_SIGN) ? Status.SUCCESS : Status.ERROR;
    }

    public String getMessage() {
        return mStatus;
    }

    public enum Status {
        SUCCESS, ERROR
    }

}
