/*
 * Holds a downloaded file response: Base64 file content, a URL-encoded file name, a status code
 * and an error description of unspecified shape. Decoding happens in the getters, so Gson stores
 * and serializes the raw strings.
 */
package ru.solvidor.app.model;

import android.net.Uri;
import android.util.Base64;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class IndividualDocumentFile implements Serializable {
    @Expose
    @SerializedName("File")
    private String mData;
    @Expose
    @SerializedName("ErrorDescription")
    private Object mErrorDescription;
    @Expose
    @SerializedName("FileName")
    private String mFileName;
    @Expose
    @SerializedName("StatusCode")
    private Integer mStatusCode;

    public Object getErrorDescription() {
        return mErrorDescription;
    }

    public void setErrorDescription(Object errorDescription) {
        mErrorDescription = errorDescription;
    }

    /**
     * Decodes the Base64 text on every call; a null field throws instead of returning an empty
     * array.
     */
    public byte[] getData() {
        return Base64.decode(mData.getBytes(), Base64.DEFAULT);
    }

    public void setData(String data) {
        mData = data;
    }

    /**
     * Undoes URL encoding and turns + into spaces; the fallback does the same by hand if the
     * charset name is rejected.
     */
    public String getFileName() {
        try {
            return URLDecoder.decode(mFileName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return Uri.decode(mFileName).replace("+", " ");
        }
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public Integer getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(Integer statusCode) {
        mStatusCode = statusCode;
    }
}
