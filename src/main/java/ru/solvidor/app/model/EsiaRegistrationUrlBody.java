/*
 * Reply body, read through Gson, that carries one registration URL under the url key.
 */
package ru.solvidor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EsiaRegistrationUrlBody implements Serializable {

    @Expose
    @SerializedName("url")
    private String mRegistrationUrl;


    public String getRegistrationUrl() {
        return mRegistrationUrl;
    }

}
