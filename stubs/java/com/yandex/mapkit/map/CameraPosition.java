// Stand-in for Yandex MapKit, a map renderer SDK that no registry serves: where the camera looks.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;

/**
 * The camera's target, zoom, azimuth and tilt.
 */
public class CameraPosition {

    private final Point mTarget;
    private final float mZoom;
    private final float mAzimuth;
    private final float mTilt;

    /**
     * @param target  the point in the centre
     * @param zoom    the zoom level
     * @param azimuth the rotation in degrees
     * @param tilt    the tilt in degrees
     */
    public CameraPosition(Point target, float zoom, float azimuth, float tilt) {
        mTarget = target;
        mZoom = zoom;
        mAzimuth = azimuth;
        mTilt = tilt;
    }

    /** @return the point in the centre */
    public Point getTarget() {
        return mTarget;
    }

    /** @return the zoom level */
    public float getZoom() {
        return mZoom;
    }

    /** @return the rotation in degrees */
    public float getAzimuth() {
        return mAzimuth;
    }

    /** @return the tilt in degrees */
    public float getTilt() {
        return mTilt;
    }
}
