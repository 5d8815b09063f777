// Stand-in for Yandex MapKit, a map renderer SDK that no registry serves: the map view (placemarks on a plain background, no tiles).
package com.yandex.mapkit.mapview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.map.CameraPosition;
import com.yandex.mapkit.map.Map;
import com.yandex.mapkit.map.PlacemarkMapObject;

/**
 * Shows the placemarks of its {@link Map} (Web Mercator around the camera, no map tiles); a tap on
 * a placemark reaches its tap listeners, other taps the map's input listeners.
 */
public class MapView extends FrameLayout {

    private final Map mMap = new Map(this::invalidate);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestures;

    /** Creates the view in code. */
    public MapView(Context context) {
        this(context, null);
    }

    /** Creates the view from XML. */
    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /** Creates the view from XML with a style. */
    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        setBackgroundColor(0xFFEEEBE4);
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY(), false);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                onTap(e.getX(), e.getY(), true);
            }
        });
    }

    /** @return the shown map */
    public Map getMap() {
        return mMap;
    }

    /** The screen starts. */
    public void onStart() {
        invalidate();
    }

    /** The screen stops. */
    public void onStop() {
    }

    private double scale() {
        return 256 * Math.pow(2, mMap.getCameraPosition().getZoom()) / 360 * getResources().getDisplayMetrics().density;
    }

    private static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85, Math.min(85, latitude)));
        return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + lat / 2)));
    }

    private float screenX(Point point) {
        return (float) (getWidth() / 2.0 + (point.getLongitude() - mMap.getCameraPosition().getTarget().getLongitude()) * scale());
    }

    private float screenY(Point point) {
        CameraPosition camera = mMap.getCameraPosition();
        return (float) (getHeight() / 2.0 - (mercatorY(point.getLatitude()) - mercatorY(camera.getTarget().getLatitude())) * scale());
    }

    private void onTap(float x, float y, boolean longTap) {
        double touch = 24 * getResources().getDisplayMetrics().density;
        PlacemarkMapObject nearest = null;
        for (PlacemarkMapObject placemark : mMap.getMapObjects().getPlacemarks()) {
            double distance = Math.hypot(screenX(placemark.getGeometry()) - x, screenY(placemark.getGeometry()) - y);
            if (distance < touch) {
                touch = distance;
                nearest = placemark;
            }
        }
        if (!longTap && nearest != null && nearest.tap(nearest.getGeometry())) return;
        Point target = mMap.getCameraPosition().getTarget();
        double longitude = target.getLongitude() + (x - getWidth() / 2.0) / scale();
        double mercator = mercatorY(target.getLatitude()) - (y - getHeight() / 2.0) / scale();
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp(Math.toRadians(mercator))) - Math.PI / 2);
        mMap.tap(new Point(latitude, longitude), longTap);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps and long presses are read from touches here, so dragging or pinching never
        // moves the camera, unlike the SDK's MapView, whose gestures pan and zoom the map.
        return mGestures.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = 6 * getResources().getDisplayMetrics().density;
        for (PlacemarkMapObject placemark : mMap.getMapObjects().getPlacemarks()) {
            float x = screenX(placemark.getGeometry());
            float y = screenY(placemark.getGeometry());
            Bitmap icon = placemark.getIcon() == null ? null : placemark.getIcon().getImage();
            if (icon != null) {
                canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight() / 2f, null);
            } else {
                mPaint.setColor(Color.RED);
                canvas.drawCircle(x, y, radius, mPaint);
            }
        }
    }
}
