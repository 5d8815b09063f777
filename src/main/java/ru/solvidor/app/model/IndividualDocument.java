/*
 * Describes one individual document reference from JSON: a file id, a name and a second name
 * field. It converts this into the app's general Document model.
 */
package ru.solvidor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IndividualDocument implements Serializable {
    @Expose
    @SerializedName("FileId")
    private String mFileId;
    @Expose
    @SerializedName("PFName")
    private String mExpansionName;
    @Expose
    @SerializedName("Name")
    private String mName;

    public IndividualDocument() {
    }

    public String getFileId() {
        return mFileId;
    }

    public void setFileId(String fileId) {
        mFileId = fileId;
    }

    public String getExpansionName() {
        return mExpansionName;
    }

    public void setExpansionName(String expansionName) {
        mExpansionName = expansionName;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * Maps Name to the title and the PFName field to the link, marks the result as individual and
     * keeps the file id. The input must not be null.
     */
    public static Document convertToDocument(IndividualDocument document) {
        Document convertedDocument = new Document();
        convertedDocument.setTitle(document.getName());
        convertedDocument.setLink(document.getExpansionName());
        convertedDocument.setIndividual(true);
        convertedDocument.setFileId(document.getFileId());
        return convertedDocument;
    }
}
