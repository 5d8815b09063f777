/*
 * Gson-mapped metadata of one uploaded scan file: its ids, owner, path, name and extension, plus a
 * scan type ID. getScanTypeId returns the type string whichever of the two accepted keys supplied
 * it, and if the JSON holds both keys, Gson keeps the value it reads last.
 */
package ru.solvidor.app.model.scans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ScanFileInfo implements Serializable {

    // Тип скана может приходить как documentPhotoTypeId, так и documentTypePhotoId
    @Expose
    @SerializedName(
            value = "documentPhotoTypeId",
            alternate = "documentTypePhotoId"
    )
    private String mScanTypeId;

    @Expose
    @SerializedName("id")
    private String mId;

    @Expose
    @SerializedName("userId")
    private String mUserId;

    /**
     * The path and name are separate fields stored as received; nothing here joins them or adds
     * the extension.
     */
    @Expose
    @SerializedName("filePath")
    private String mFilePath;

    @Expose
    @SerializedName("fileName")
    private String mFileName;

    @Expose
    @SerializedName("fileExtension")
    private String mFileExtension;

    public String getId() {
        return mId;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getScanTypeId() {
        return mScanTypeId;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getFileExtension() {
        return mFileExtension;
    }

}
