/*
 * Holds data for an authentication flow: the registration and redirect URLs given at construction,
 * parameters parsed from the registration URL's query, and a code that is set later. Only the code
 * and the parsed parameters carry Gson annotations; the two URLs do not.
 */
package ru.solvidor.app.model;

import android.net.Uri;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EsiaAuthenticationData implements Serializable {

    private static final String KEY_CLIENT_SECRET = "client_secret";
    private static final String KEY_TIME_STAMP = "timestamp";
    private static final String KEY_STATE = "state";
    private static final String KEY_SCOPE = "scope";

    private final String mRegistrationUrl;
    private final String mRedirectUrl;

    @Expose
    @SerializedName("code")
    private String mCode;

    @Expose
    @SerializedName(KEY_CLIENT_SECRET)
    private String mClientSecret;

    @Expose
    @SerializedName(KEY_TIME_STAMP)
    private String mTimeStamp;

    @Expose
    @SerializedName(KEY_STATE)
    private String mState;

    @Expose
    @SerializedName(KEY_SCOPE)
    private String mScope;

    public EsiaAuthenticationData(String redirectUrl, String registrationUrl) {
        mRedirectUrl = redirectUrl;
        mRegistrationUrl = registrationUrl;
        initRegistrationFields(registrationUrl);
    }

    private void initRegistrationFields(String registrationUrl) {
        // Each parameter comes back decoded and is null when the query lacks it. A parameter that
        // repeats yields only its first value.
        Uri uri = Uri.parse(registrationUrl);

        mClientSecret = uri.getQueryParameter(KEY_CLIENT_SECRET);
        mTimeStamp = uri.getQueryParameter(KEY_TIME_STAMP);
        mState = uri.getQueryParameter(KEY_STATE);
        mScope = uri.getQueryParameter(KEY_SCOPE);
    }

    public String getRedirectUrl() {
        return mRedirectUrl;
    }

    public String getRegistrationUrl() {
        return mRegistrationUrl;
    }

    public String getCode() {
        return mCode;
    }

    /**
     * Filled after construction rather than from the registration URL, so getCode returns null
     * until this is called.
     */
    public void setCode(String code) {
        mCode = code;
    }

    public String getClientSecret() {
        return mClientSecret;
    }

    public String getTimeStamp() {
        return mTimeStamp;
    }

    public String getState() {
        return mState;
    }

    public String getScope() {
        return mScope;
    }

}
