/*
 * Body holding only a CodeChannel, which Gson writes under sms_code_send_by, so BANK becomes
 * {"sms_code_send_by":"BANK"}.
 */
package ru.solvidor.app.model.smev;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CodeChannelBody {

    @Expose
    @SerializedName("sms_code_send_by")
    private CodeChannel mChannel;

    public CodeChannelBody(CodeChannel channel) {
        mChannel = channel;
    }

    public CodeChannel getChannel() {
        return mChannel;
    }
}
