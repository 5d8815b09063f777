/*
 * Gson-mapped, Serializable document of an agreement: a display name used in the confirmation text
 * and a link read from the "doc" key.
 */
package ru.solvidor.app.model.agreements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Content implements Serializable {

    @Expose
    @SerializedName("name")
    private String mName;

    /**
     * getFirstLink in Agreement returns the first non-empty value of this field.
     */
    @Expose
    @SerializedName("doc")
    private String mLink;

    public String getName() {
        return mName;
    }

    public String getLink() {
        return mLink;
    }

    public Content(String name, String link) {
        mName = name;
        mLink = link;
    }
}
