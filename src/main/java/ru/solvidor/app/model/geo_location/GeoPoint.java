/*
 * Holds a latitude and a longitude in degrees. Both fields are final and set only by the
 * constructor, and the class is Serializable.
 */
package ru.solvidor.app.model.geo_location;

import java.io.Serializable;

/**
 * A position in degrees.
 */
public class GeoPoint implements Serializable {

    private final double mLatitude;
    private final double mLongitude;

    public GeoPoint(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
