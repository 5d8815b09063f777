/*
 * Represents one error entry read from JSON, holding a numeric code and a Text message. Static
 * helpers classify a whole list of entries by scanning their codes, while onGsonPostProcess swaps
 * the message for a localized string resource whenever the code is known, so toText yields display
 * text. Codes handled one by one use single constants; codes sharing a message are grouped in
 * sorted arrays searched by binary search.
 */
package ru.solvidor.app.model.smev;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garmevex.libs.omegatypes.Text;
import com.garmevex.libs.omegatypes.Textable;

import java.util.Arrays;
import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.backend.PostProcessable;

import static com.garmevex.libs.omegatypes.Text.empty;
import static com.garmevex.libs.omegatypes.Text.from;

public class SmevError implements Textable, PostProcessable {

    private static final int NO_ERRORS_CODE = 0;
    private static final int DUPLICATION_USER_CODE = 1;
    private static final int WRONG_SMS_CODE = 107;

    @Expose
    @SerializedName(value = "ErrorMessage", alternate = "ErrorDescription")
    private Text mMessage;
    @Expose
    @SerializedName("ErrorCode")
    private int mCode;

    /**
     * Linear scan; an empty list gives false and the first match ends the loop.
     */
    private static boolean containsCode(List<SmevError> errors, int code) {
        for (SmevError error : errors) {
            if (error.mCode == code) {
                return true;
            }
        }
        return false;
    }

    // binary search: the arrays below must stay sorted
    private static boolean contains(int[] list, int key) {
        // Arrays.binarySearch returns an index of at least 0 only on a hit, e.g. 106 in
        // SERVICE_UNAVAILABLE_ERRORS is at index 2, while 107 yields a negative insertion point.
        return Arrays.binarySearch(list, key) >= 0;
    }

    private static final int TIME_LIMIT_ERROR_CODE = 102;
    private static final int WRONG_PHONE_CODE = 104;
    private static final int FORBIDDEN_CODE = 105;
    private static final int[] SERVICE_UNAVAILABLE_ERRORS = new int[]{
            101,
            103,
            106,
            108,
            206
    };
    private static final int[] TECHNICAL_ERRORS = new int[]{
            201, 202, 203, 204, 205
    };
    private static final int WRONG_PASSPORT_CODE = 111;
    private static final int WRONG_PASSPORT_OR_SNILS = 112;
    private static final int[] SNILS_ERRORS = new int[]{
            109, 110
    };

    private static final int SHOW_ALTERNATIVE_REGISTRATION = 1151;

    private static final int AUTO_LOAN_CANCELED = 1263;

    /**
     * True for an empty list or for exactly one entry with code 0; two entries that both have code
     * 0 give false. A null list throws NullPointerException.
     */
    public static boolean isNoErrors(List<SmevError> errors) {
        boolean noErrors = false;
        if (errors.isEmpty()) {
            noErrors = true;
        } else if (errors.size() == 1 && errors.get(0).getCode() == NO_ERRORS_CODE) {
            noErrors = true;
        }

        return noErrors;
    }

    /**
     * True when any entry carries WRONG_PASSPORT_CODE, WRONG_PASSPORT_OR_SNILS or a code from
     * SNILS_ERRORS such as 110; lists that isNoErrors accepts give false at once.
     */
    public static boolean isWrongDataError(List<SmevError> errors) {
        if (isNoErrors(errors)) {
            return false;
        }

        for (SmevError error : errors) {
            int errorCode = error.getCode();
            if (errorCode == WRONG_PASSPORT_CODE || errorCode == WRONG_PASSPORT_OR_SNILS
                    || contains(SNILS_ERRORS, errorCode)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isSmsCodeError(List<SmevError> errors) {
        return containsCode(errors, WRONG_SMS_CODE);
    }

    public static boolean isDuplicationUserError(List<SmevError> errors) {
        return containsCode(errors, DUPLICATION_USER_CODE);
    }

    public static boolean isAutoLoanCanceled(List<SmevError> errors) {
        return containsCode(errors, AUTO_LOAN_CANCELED);
    }

    public static boolean isNeedShowAlternativeRegistration(List<SmevError> errors) {
        return containsCode(errors, SHOW_ALTERNATIVE_REGISTRATION);
    }

    public int getCode() {
        return mCode;
    }

    @Override
    public void onGsonPostProcess() {
        // Overwrites the message read from JSON, so after this call toText returns the resource
        // text for known codes.
        mMessage = formatErrorMessage(mCode, mMessage);
    }

    /**
     * Exact codes are matched in the switch first, then the grouped arrays in order. For example,
     * 206 misses every case, is found in SERVICE_UNAVAILABLE_ERRORS and maps to
     * error_smev_unavailable; a code found nowhere keeps the server message, or an empty Text when
     * none was sent.
     */
    protected Text formatErrorMessage(int code, Text message) {
        switch (code) {
            case DUPLICATION_USER_CODE:
                return from(R.string.error_duplicate_user);
            case WRONG_PASSPORT_CODE:
                return from(R.string.error_smev_passport_mismatch);
            case WRONG_PASSPORT_OR_SNILS:
                return from(R.string.error_smev_passport_or_snils_mismatch);
            case TIME_LIMIT_ERROR_CODE:
                return from(R.string.error_smev_repeat_after_3_min);
            case WRONG_PHONE_CODE:
                return from(R.string.error_smev_wrong_phone_number);
            case FORBIDDEN_CODE:
                return from(R.string.error_smev_attempts_run_out);
            case WRONG_SMS_CODE:
                return from(R.string.error_wrong_code);
            default: {
                if (contains(SERVICE_UNAVAILABLE_ERRORS, code)) {
                    return from(R.string.error_smev_unavailable);
                } else if (contains(SNILS_ERRORS, code)) {
                    return from(R.string.error_wrong_snils);
                } else if (contains(TECHNICAL_ERRORS, code)) {
                    return from(R.string.error_technical_problems);
                }

                return message == null ? empty() : message;
            }
        }
    }

    @Override
    public Text toText() {
        // May be null if onGsonPostProcess has not run and the JSON carried no message.
        return mMessage;
    }
}
