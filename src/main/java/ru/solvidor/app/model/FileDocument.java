/*
 * Describes a document by its link, which serves as its id, plus a name and an optional title. It
 * is read through Gson or built directly.
 */
package ru.solvidor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FileDocument {

    @Expose
    @SerializedName("document_link")
    private String mId;

    @Expose
    @SerializedName("name")
    private String mName;

    @Expose
    @SerializedName("title")
    private String mTitle;

    public FileDocument(String id, String name) {
        this(id, name, null);
    }

    public FileDocument(String id, String name, String title) {
        mId = id;
        mName = name;
        mTitle = title;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getTitle() {
        // Falls back to the name when no title was given, so a document built with the
        // two-argument constructor shows its name.
        return mTitle == null ? mName : mTitle;
    }

}
