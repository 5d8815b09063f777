/*
 * Status code body whose nested constants name the codes callers compare against.
 */
package ru.solvidor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusCodeBody {

    /**
     * The alternate name lets Gson also read "StatusCode"; writing uses "statusCode".
     */
    @Expose
    @SerializedName(value = "statusCode", alternate = {"StatusCode"})
    private Integer mStatusCode;

    public Integer getStatusCode() {
        return mStatusCode;
    }

    public interface Code {
        int LOAN_ACCEPTED = 0;
        int SIGN_UI_REQUIRED = 1;
        int ERROR = 2;
    }
}
