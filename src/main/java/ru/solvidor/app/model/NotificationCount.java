/*
 * Gson target for a JSON object whose count key holds the number; getCount returns null when that
 * key is absent.
 */
package ru.solvidor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationCount {

    @Expose
    @SerializedName("count")
    private Integer mCount;

    public Integer getCount() {
        return mCount;
    }
}
