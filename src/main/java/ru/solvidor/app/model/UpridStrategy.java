/*
 * Wraps a strategy type read from the "strategy" key.
 */
package ru.solvidor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpridStrategy {

    @SerializedName("strategy")
    @Expose
    private Type mStrategy;

    public Type getType() {
        return mStrategy;
    }

    public enum Type {
        @SerializedName("1") NEW_CLIENT,
        @SerializedName("2") SMEV_FORM,
        @SerializedName("3") LONG_FORM,
        @SerializedName("4") FILLED_CLIENT
    }

}
