/*
 * Keeps a server time anchor and advances it with the monotonic elapsed-realtime clock, so results
 * ignore device clock changes. getTime shifts the result by a zone's offset, and it returns null
 * until setGlobalTime has been called.
 */
package ru.solvidor.app.data;

import android.os.SystemClock;

import java.util.Date;
import java.util.TimeZone;

public class TimeProvider {

    private Date mGlobalTime;
    private long mUpdateGlobalTime;

    public synchronized void setGlobalTime(Date globalTime) {
        mGlobalTime = globalTime;
        mUpdateGlobalTime = SystemClock.elapsedRealtime();
    }

    public synchronized Date getTime(TimeLocal timeZone) {
        if (mGlobalTime == null) {
            return null;
        }
        // Example: an anchor of 12:00:00 UTC, read 90 s later with a +3 h zone, gives a Date whose
        // millis show 15:01:30 when read as UTC.
        long calculatedTime = mGlobalTime.getTime() + (SystemClock.elapsedRealtime() - mUpdateGlobalTime);
        return new Date(calculatedTime + timeZone.timeZone.getOffset(calculatedTime));
    }

    public Date getTimeOrDefault(TimeLocal timeZone, Date defaultValue) {
        Date time = getTime(timeZone);
        return (time != null) ? time : defaultValue;
    }

    public enum TimeLocal {

        @SuppressWarnings({"unused", "SpellCheckingInspection"})
        SERVER(TimeZone.getTimeZone("UTC")),
        @SuppressWarnings("SpellCheckingInspection")
        MOSCOW(TimeZone.getTimeZone("Europe/Moscow")),
        /**
         * The default zone is captured once, when the enum initializes.
         */
        LOCAL(TimeZone.getDefault());

        private final TimeZone timeZone;

        TimeLocal(TimeZone timeZone) {
            this.timeZone = timeZone;
        }
    }
}
