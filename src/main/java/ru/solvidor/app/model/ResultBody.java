/*
 * Gson response body with one boxed result flag; an absent "result" key leaves it null.
 */
package ru.solvidor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultBody {

    @SerializedName("result")
    @Expose
    private Boolean mResult;

    public Boolean getResult() {
        return mResult;
    }
}
