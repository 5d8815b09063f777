// Stand-in for Yandex MapKit, a map renderer SDK that no registry serves: a point on the globe.
package com.yandex.mapkit.geometry;

/**
 * A latitude and longitude in degrees.
 */
public class Point {

    private final double mLatitude;
    private final double mLongitude;

    /**
     * @param latitude  degrees north
     * @param longitude degrees east
     */
    public Point(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    /** @return degrees north */
    public double getLatitude() {
        return mLatitude;
    }

    /** @return degrees east */
    public double getLongitude() {
        return mLongitude;
    }

    @Override
    public String toString() {
        return "Point(" + mLatitude + ", " + mLongitude + ")";
    }
}
