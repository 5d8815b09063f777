/*
 * Confirmation-code body extended with the channel the code was sent by, a server wait timeout in
 * seconds and an auto-loan flag; the boxed fields stay null when the JSON omits them, and the
 * getters then fall back to defaults, with a missing flag reading as false.
 */
package ru.solvidor.app.model.smev;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.concurrent.TimeUnit;

import ru.solvidor.app.data.preferences.BackendPreferences;
import ru.solvidor.app.model.BackendSettings;

public class SmevCodeBody extends CodeBody {

    @Expose
    @SerializedName("sms_code_send_by")
    private CodeChannel mChannel;

    @Expose
    @SerializedName("wait_timeout")
    private Long mSmsTimeoutInSec;

    @Expose
    @SerializedName("is_auto_loan")
    private Boolean mIsAutoLoan;

    public SmevCodeBody(String code) {
        super(code);
    }

    public CodeChannel getChannel() {
        return mChannel;
    }

    /**
     * A server value wins, e.g. 90 seconds gives 90000 ms; without it the timeout comes from the
     * given preferences or, when they are null, from BackendSettings.defaultSettings().
     */
    public long getSmsTimeoutInMillis(BackendPreferences preferences) {
        if(mSmsTimeoutInSec != null) {
            return TimeUnit.SECONDS.toMillis(mSmsTimeoutInSec);
        }
        return ( preferences == null ? BackendSettings.defaultSettings() : preferences ).getUpridSmevSmsTimeoutForAppInMillis();
    }

    public boolean isAutoLoan() {
        return mIsAutoLoan != null ? mIsAutoLoan : false;
    }

}
