/*
 * Request and response body for a confirmation code: Gson reads the code from either "code" or
 * "sms_code" and writes it back as "code".
 */
package ru.solvidor.app.model.smev;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CodeBody {

    @Expose
    @SerializedName(value = "code", alternate = "sms_code")
    private final String mCode;

    public CodeBody(String code) {
        mCode = code;
    }

    /**
     * Получение кода подтверждения
     * @return кода подтверждения
     */
    public String getCode() {
        return mCode;
    }

}
