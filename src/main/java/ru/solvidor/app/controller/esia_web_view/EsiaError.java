/*
 * Turns the error query parameter of a redirect URL into a Type and then into text for the user.
 * The constructor is private, so instances come from parseFromUrl. A missing or unknown parameter
 * gives a null type, and getErrorText maps that to the default message.
 */
package ru.solvidor.app.controller.esia_web_view;

import android.net.Uri;

import java.util.Locale;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garmevex.libs.omegatypes.Text;

import ru.solvidor.app.R;

class EsiaError {
    private static final String KEY_ERROR = "error";

    private Type mType;

    private EsiaError(Type type) {
        mType = type;
    }

    public enum Type {
        INVALID_REQUEST,
        ACCESS_DENIED,
        UNAUTHORIZED_CLIENT,
        INVALID_SCOPE,
        SERVER_ERROR,
        TEMPORARILY_UNAVAILABLE,
        UNSUPPORTED_RESPONSE_TYPE,
        INVALID_CLIENT,
        INVALID_GRANT,
        UNSUPPORTED_GRANT_TYPE,
        NO_GRANTS;
    }

    public Type getType() {
        return mType;
    }

    /**
     * Only ACCESS_DENIED has its own message. Every other type, and null, falls back to the
     * default string.
     */
    Text getErrorText() {
        if (mType == null) {
            return Text.from(R.string.error_esia_default);
        }
        switch (mType) {
            case ACCESS_DENIED:
                return Text.from(R.string.error_esia_access_denied);
            default:
                return Text.from(R.string.error_esia_default);

        }
    }

    public static EsiaError parseFromUrl(String url) {
        Uri uri = Uri.parse(url);
        final String type = uri.getQueryParameter(KEY_ERROR);
        return new EsiaError(type == null ? null : getType(type));
    }

    /**
     * Matching ignores case: "access_denied" upper-cases with Locale.ROOT to ACCESS_DENIED. An
     * unknown value is printed, recorded in Crashlytics and returned as null, so parsing never
     * throws.
     */
    private static Type getType(String type) {
        try {
            return Type.valueOf(type.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
            return null;
        }
    }

}
