package ru.solvidor.app.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;
import okio.BufferedSource;
import ru.solvidor.app.event.CodeEvent;

/**
 * Test servers put the confirmation code into the answer of a code request. It is posted as a
 * sticky CodeEvent, as SmsReceiver does with a received SMS, so the open (or next) confirm screen
 * fills it in. Answers without a code change nothing.
 */
public class SmsCodeUtils {

    private static final String TAG = SmsCodeUtils.class.getSimpleName();
    /**
     * {"code": "12345"} or {"sms_code": 12345} anywhere in the body, or a body that is the code.
     */
    private static final Pattern sCodePattern =
            Pattern.compile("\"(?:sms_)?code\"\\s*:\\s*\"?(\\d+)|^\\s*\"?(\\d{4,8})\"?\\s*$");

    /**
     * Reads a copy of the body, so the body itself stays unread for anyone else.
     */
    public static void showSmsCode(ResponseBody body) {
        if (body == null) return;
        try {
            BufferedSource source = body.source();
            source.request(Long.MAX_VALUE);
            Matcher matcher = sCodePattern.matcher(source.buffer().clone().readUtf8());
            if (matcher.find()) {
                showSmsCode(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
            }
        } catch (Exception e) {
            Log.d(TAG, "No code in the body", e);
        }
    }

    /**
     * Posts a non-empty code as a sticky CodeEvent.
     */
    public static void showSmsCode(String code) {
        if (!TextUtils.isEmpty(code)) {
            Log.d(TAG, "Code from the server: " + code);
            EventBus.getDefault().postSticky(new CodeEvent(code));
        }
    }
}
