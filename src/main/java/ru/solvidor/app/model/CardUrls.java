/*
 * Holds three URLs read through Gson under the keys URL, SuccessURL and FailUrl: a main URL plus
 * success and failure URLs. The setters let code fill or replace them after parsing.
 */
package ru.solvidor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CardUrls implements Serializable {

    @Expose
    @SerializedName("URL")
    private String mUrl;

    @Expose
    @SerializedName("SuccessURL")
    private String mSuccessUrl;

    @Expose
    @SerializedName("FailUrl")
    private String mFailUrl;


    public String getUrl() {
        return mUrl;
    }

    public String getSuccessUrl() {
        return mSuccessUrl;
    }

    public String getFailUrl() {
        return mFailUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setSuccessUrl(String successUrl) {
        mSuccessUrl = successUrl;
    }

    public void setFailUrl(String failUrl) {
        mFailUrl = failUrl;
    }

}
