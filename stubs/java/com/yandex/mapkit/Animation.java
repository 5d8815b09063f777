// Stand-in for Yandex MapKit, a map renderer SDK that no registry serves: a camera animation.
package com.yandex.mapkit;

/**
 * How the camera moves: its kind and duration.
 */
public class Animation {

    /** Kinds of animation. */
    public enum Type {
        /** Eased. */
        SMOOTH,
        /** Constant speed. */
        LINEAR
    }

    private final Type mType;
    private final float mDuration;

    /**
     * @param type     the kind
     * @param duration duration in seconds
     */
    public Animation(Type type, float duration) {
        mType = type;
        mDuration = duration;
    }

    /** @return the kind */
    public Type getType() {
        return mType;
    }

    /** @return duration in seconds */
    public float getDuration() {
        return mDuration;
    }
}
