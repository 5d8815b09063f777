package ru.solvidor.app.event;

/**
 * Message queue event about new notifications count
 */
public class NotificationCountEvent {
    /**
     * Stored as given; a zero or negative count is not rejected.
     */
    private int mNewNotificationCount;

    public NotificationCountEvent(int newNotificationCount) {
        mNewNotificationCount = newNotificationCount;
    }

    public int getNewNotificationCount() { return mNewNotificationCount; }
}
