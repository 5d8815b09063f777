package ru.solvidor.app.model.fias;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An address object of the FIAS register offered as a suggestion (region, city, street...).
 */
public class FiasItem {

    @Expose
    @SerializedName("id")
    private String mId;

    @Expose
    @SerializedName("name")
    private String mName;

    @Expose
    @SerializedName("post_code")
    private String mPostCode;

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    /**
     * The postal code, or null when the object has none.
     */
    public String getPostCode() {
        return mPostCode;
    }
}
