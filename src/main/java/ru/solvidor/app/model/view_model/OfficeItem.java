/*
 * Mutable row model for the office list. Setters fill in the id, address, coordinates, services,
 * work hours and distance. Code that works through GeoPointProvider and DistanceProvider gets the
 * position and the distance from the same object. Coordinates are kept as separate nullable values
 * and are combined into a GeoPoint only when it is asked for.
 */
package ru.solvidor.app.model.view_model;

import java.util.ArrayList;

import ru.solvidor.app.model.geo_location.DistanceProvider;
import ru.solvidor.app.model.geo_location.GeoPoint;
import ru.solvidor.app.model.geo_location.GeoPointProvider;

/**
 * An office as a row of the office list, with its distance from the user when known.
 */
public class OfficeItem implements GeoPointProvider, DistanceProvider {

    private int mId;
    private String mAddress;
    /**
     * Boxed so that a missing coordinate stays null instead of defaulting to 0, which getGeoPoint
     * could not tell apart from a real position.
     */
    private Double mLatitude;
    private Double mLongitude;
    private ArrayList<String> mServices;
    private String mWeekdaysWorkHours;
    private String mSaturdayWorkHours;
    private String mSundayWorkHours;
    /**
     * Null until setDistance gives a value; getDistance returns it unchanged.
     */
    private Double mDistance;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public void setLatitude(Double latitude) {
        mLatitude = latitude;
    }

    public void setLongitude(Double longitude) {
        mLongitude = longitude;
    }

    /**
     * Null while a coordinate is missing.
     */
    @Override
    public GeoPoint getGeoPoint() {
        // Builds a new GeoPoint on each call, and unboxing is reached only when both values are
        // non-null. For example, latitude 55.75 with longitude null gives null, so callers must
        // check the result before reading coordinates.
        return mLatitude == null || mLongitude == null ? null : new GeoPoint(mLatitude, mLongitude);
    }

    public ArrayList<String> getServices() {
        return mServices;
    }

    public void setServices(ArrayList<String> services) {
        mServices = services;
    }

    public String getWeekdaysWorkHours() {
        return mWeekdaysWorkHours;
    }

    public void setWeekdaysWorkHours(String hours) {
        mWeekdaysWorkHours = hours;
    }

    public String getSaturdayWorkHours() {
        return mSaturdayWorkHours;
    }

    public void setSaturdayWorkHours(String hours) {
        mSaturdayWorkHours = hours;
    }

    public String getSundayWorkHours() {
        return mSundayWorkHours;
    }

    public void setSundayWorkHours(String hours) {
        mSundayWorkHours = hours;
    }

    /**
     * Metres from the user, or null when the position is unknown.
     */
    @Override
    public Double getDistance() {
        return mDistance;
    }

    public void setDistance(Double distance) {
        mDistance = distance;
    }
}
