/*
 * Wraps greenrobot's default EventBus in an app-level singleton. Posting and sticky-event calls
 * pass straight through. register and unregister first check isRegistered, so registering or
 * unregistering the same subscriber twice does nothing instead of reaching the library a second
 * time.
 */
package ru.solvidor.app.utils;

public class EventBus {
    private static final EventBus sInstance = new EventBus();

    private final org.greenrobot.eventbus.EventBus mEventBus = org.greenrobot.eventbus.EventBus.getDefault();

    public static EventBus getDefault() {
        return sInstance;
    }

    public void post(Object obj) {
        mEventBus.post(obj);
    }

    public void postSticky(Object obj) {
        mEventBus.postSticky(obj);
    }

    public boolean removeStickyEvent(Object obj) {
        return mEventBus.removeStickyEvent(obj);
    }

    public void removeAllStickyEvents() {
        mEventBus.removeAllStickyEvents();
    }

    public <T> T removeStickyEvent(Class<T> eventType) {
        return mEventBus.removeStickyEvent(eventType);
    }

    public void register(Object subscriber) {
        if (!mEventBus.isRegistered(subscriber)) {
            mEventBus.register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        if (mEventBus.isRegistered(subscriber)) {
            mEventBus.unregister(subscriber);
        }
    }
}
