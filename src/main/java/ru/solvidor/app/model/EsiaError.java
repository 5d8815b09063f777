/*
 * Error reply from the identity service, read through Gson, with a numeric code and a message
 * under either of two keys. After parsing, the post-process hook replaces the message with a local
 * string resource for known codes. Other codes keep the message as sent, or get an empty text when
 * the message is absent. toText then returns the result.
 */
package ru.solvidor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garmevex.libs.omegatypes.Text;
import com.garmevex.libs.omegatypes.Textable;

import ru.solvidor.app.R;
import ru.solvidor.app.backend.PostProcessable;

public class EsiaError implements Textable, PostProcessable {

    // ErrorCodes
    private static final int CODE_UNKNOWN_ESIA_ERROR = 199;
    private static final int CODE_FAILED_TO_GET_ACCESS_TOKEN = 101;
    private static final int CODE_FAILED_TO_GET_CLIENT_NAME = 102;
    private static final int CODE_FAILED_TO_GET_CLIENT_PASSPORT = 103;

    private static final int CODE_UNVERIFIED_ACCOUNT = 201;
    private static final int CODE_UNVERIFIED_PASSPORT = 202;
    private static final int CODE_TIME_OUT_ERROR = 203;

    private static final int CODE_UNKNOWN_ADAPTER_ERROR = 209;

    @Expose
    @SerializedName("ErrorCode")
    private int mCode;

    @Expose
    @SerializedName(value = "ErrorDescription", alternate = "ErrorMessage")
    private Text mMessage;

    @Override
    public void onGsonPostProcess() {
        // Must run after Gson has filled both fields, because the mapping reads both the code and
        // the server message.
        mMessage = formatErrorMessage(mCode, mMessage);
    }

    @Override
    public Text toText() {
        return mMessage;
    }

    private Text formatErrorMessage(int errorCode, Text errorMessage) {
        // For example, code 203 yields the default error text, 201 yields the unverified-account
        // text, and an unlisted code such as 300 keeps the server message.
        switch (errorCode) {
            case CODE_TIME_OUT_ERROR:
            case CODE_FAILED_TO_GET_ACCESS_TOKEN:
            case CODE_FAILED_TO_GET_CLIENT_NAME:
            case CODE_FAILED_TO_GET_CLIENT_PASSPORT:
            case CODE_UNKNOWN_ESIA_ERROR:
            case CODE_UNKNOWN_ADAPTER_ERROR:
                return Text.from(R.string.error_esia_default);

            case CODE_UNVERIFIED_ACCOUNT:
                return Text.from(R.string.error_esia_not_confirmed_account);

            case CODE_UNVERIFIED_PASSPORT:
                return Text.from(R.string.error_esia_passport);
        }

        if (errorMessage == null) errorMessage = Text.empty();

        return errorMessage;
    }

}
