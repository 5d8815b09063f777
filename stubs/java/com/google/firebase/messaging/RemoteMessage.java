// Stand-in for Firebase Cloud Messaging, a cloud service that cannot run here: a received push message.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A push message: its data and when it was sent. Host-side callers build one with the constructor.
 */
public class RemoteMessage {

    private final Map<String, String> mData;
    private final long mSentTime;

    /**
     * @param data     the message's data pairs
     * @param sentTime when it was sent, in milliseconds since the epoch
     */
    public RemoteMessage(Map<String, String> data, long sentTime) {
        mData = Collections.unmodifiableMap(new HashMap<>(data == null ? Collections.emptyMap() : data));
        mSentTime = sentTime;
    }

    /**
     * @return the data pairs
     */
    public Map<String, String> getData() {
        return mData;
    }

    /**
     * @return when the message was sent, in milliseconds since the epoch
     */
    public long getSentTime() {
        return mSentTime;
    }
}
