package ru.solvidor.app.event;

/**
 * Message queue event about application coming back from background
 */
public class ForegroundEvent {
    /**
     * Duration passed by the sender; no unit or range is enforced.
     */
    private long mBackgroundDuration;

    public ForegroundEvent(long backgroundDuration) {
        mBackgroundDuration = backgroundDuration;
    }

    public long getBackgroundDuration() {
        return mBackgroundDuration;
    }
}
