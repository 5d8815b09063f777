/*
 * Request body that sends a single redirect URL through Gson under the redirectUri key.
 */
package ru.solvidor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EsiaRedirectUrlBody implements Serializable {

    @Expose
    @SerializedName("redirectUri")
    private String mRedirectUrl;


    public EsiaRedirectUrlBody(String redirectUrl) {
        mRedirectUrl = redirectUrl;
    }

}
