/*
 * Gson-mapped scan type read from the JSON keys id, hint and description, read-only after
 * deserialization; it holds the same three strings that a Scan takes in its constructor, without
 * the loaded flag.
 */
package ru.solvidor.app.model.scans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ScanType implements Serializable {

    @Expose
    @SerializedName("id")
    private String mId;

    @Expose
    @SerializedName("hint")
    private String mHint;

    @Expose
    @SerializedName("description")
    private String mDescription;

    public String getDescription() {
        return mDescription;
    }

    public String getHint() {
        return mHint;
    }

    public String getId() {
        return mId;
    }

}
