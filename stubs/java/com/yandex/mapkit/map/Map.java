// Stand-in for Yandex MapKit, a map renderer SDK that no registry serves: the map shown by a MapView.
package com.yandex.mapkit.map;

import com.yandex.mapkit.Animation;
import com.yandex.mapkit.geometry.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * The map's objects, camera and input listeners. Camera moves happen at once.
 */
public class Map {

    private static final float MIN_ZOOM = 0;
    private static final float MAX_ZOOM = 21;

    private final Runnable mInvalidate;
    private final MapObjectCollection mMapObjects;
    private final List<InputListener> mInputListeners = new ArrayList<>();
    private CameraPosition mCameraPosition = new CameraPosition(new Point(0, 0), 1, 0, 0);

    /**
     * @param invalidate redraws the view showing this map
     */
    public Map(Runnable invalidate) {
        mInvalidate = invalidate;
        mMapObjects = new MapObjectCollection(this, null);
    }

    void invalidate() {
        mInvalidate.run();
    }

    /** @return the root group of map objects */
    public MapObjectCollection getMapObjects() {
        return mMapObjects;
    }

    /** Adds a listener of taps on the map. */
    public void addInputListener(InputListener listener) {
        mInputListeners.add(listener);
    }

    /**
     * Tells the input listeners about a tap (long or not) at the point.
     */
    public void tap(Point point, boolean longTap) {
        for (InputListener listener : new ArrayList<>(mInputListeners)) {
            if (longTap) listener.onMapLongTap(this, point);
            else listener.onMapTap(this, point);
        }
    }

    /** @return where the camera looks */
    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    /**
     * Moves the camera (zoom kept within bounds); the callback, if any, hears it finished.
     */
    public void move(CameraPosition position, Animation animation, CameraCallback callback) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.getZoom()));
        mCameraPosition = new CameraPosition(position.getTarget(), zoom, position.getAzimuth(), position.getTilt());
        invalidate();
        if (callback != null) callback.onMoveFinished(true);
    }

    /** @return the largest zoom */
    public float getMaxZoom() {
        return MAX_ZOOM;
    }

    /** @return the smallest zoom */
    public float getMinZoom() {
        return MIN_ZOOM;
    }

    /** Told when a camera move ends. */
    public interface CameraCallback {
        /** @param completed false when the move was cut short */
        void onMoveFinished(boolean completed);
    }
}
