/*
 * Serializes key-value pairs into a URL-encoded form body. Each key and value goes through
 * URLEncoder with UTF-8, and pairs are joined as key=value with '&'; for example ("name", "a b")
 * becomes name=a+b.
 */
package ru.solvidor.app.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class PostBuilder {

    private static final String UTF8_NAME = "UTF-8";
    private static final Charset UTF8_CHARSET = Charset.forName(UTF8_NAME);
    private static final byte[] SIGN_EQUALS = "=".getBytes(UTF8_CHARSET);
    private static final byte[] SIGN_AMP = "&".getBytes(UTF8_CHARSET);

    /**
     * Iterated as a HashMap, so the order of pairs in the body is unspecified.
     */
    private Map<String, String> mParams = new HashMap<>();

    public PostBuilder() {
    }

    public PostBuilder(HashMap<String, String> params) {
        // Keeps the caller's map itself, so later addParameter calls write into it.
        mParams = params;
    }

    public PostBuilder addParameter(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    public byte[] build() {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        try {
            // Nothing is cleared, so every later call rebuilds from all parameters added so far.
            for (String key : mParams.keySet()) {
                String value = mParams.get(key);

                // Each written pair contains at least '=', so a non-empty stream means a pair
                // precedes this one and the separator is needed.
                if (outputStream.size() > 0) {
                    outputStream.write(SIGN_AMP);
                }

                outputStream.write(encodeUtf8(key));
                outputStream.write(SIGN_EQUALS);
                // A null key or value makes URLEncoder.encode throw NullPointerException.
                outputStream.write(encodeUtf8(value));
            }

            byte[] byteArray = outputStream.toByteArray();
            outputStream.close();

            return byteArray;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private byte[] encodeUtf8(String value) {
        try {
            return encode(value).getBytes(UTF8_CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, UTF8_NAME);
    }

}
