/*
 * Availability flag with two texts, one shown when the feature is available and one when it is
 * not.
 */
package ru.solvidor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShowCaseSettings implements Serializable {

    @SerializedName("is_available")
    @Expose
    private Boolean mIsAvailable;

    @SerializedName("text_disable")
    @Expose
    private String mTextDisable;

    @SerializedName("text_enable")
    @Expose
    private String mTextEnable;

    /**
     * Picks the enable text when available, otherwise the disable text; a missing "is_available"
     * therefore yields the disable text.
     */
    public String getDescription() {
        if (isAvailable()) {
            return mTextEnable;
        }
        return mTextDisable;
    }

    /**
     * Null-safe unboxing: null maps to false instead of throwing.
     */
    public boolean isAvailable() {
        return mIsAvailable == null ? false : mIsAvailable;
    }

}
