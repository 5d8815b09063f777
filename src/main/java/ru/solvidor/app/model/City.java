/*
 * Describes a city that is read from JSON through Gson and also stored in a local table through
 * ORMLite, with the id as the table key. Equality and the hash code use only the id, while sorting
 * compares names ignoring case, so two cities can sort as equal yet still differ. The city also
 * supplies its coordinates as a geo point.
 */
package ru.solvidor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ru.solvidor.app.model.geo_location.GeoPoint;
import ru.solvidor.app.model.geo_location.GeoPointProvider;

@DatabaseTable(tableName = "city")
public class City implements Comparable<City>, GeoPointProvider {

    @Expose
    @SerializedName("cityName")
    @DatabaseField(columnName = "name")
    private String mName;

    @Expose
    @SerializedName("cityId")
    @DatabaseField(columnName = "id", id = true)
    private int mId;

    @Expose
    @SerializedName("latitude")
    @DatabaseField(columnName = "latitude")
    private Double mLatitude;

    @Expose
    @SerializedName("longitude")
    @DatabaseField(columnName = "longitude")
    private Double mLongitude;

    /**
     * Its setter stores the input lowercased, so Kazan becomes kazan.
     */
    @Expose
    @DatabaseField(columnName = "name_lowerCase")
    private String mNameLowerCase;


    public City(int id, String name) {
        mName = name;
        mId = id;
    }

    /**
     * No-argument constructor that ORMLite needs to create rows, and that Gson also uses when
     * present.
     */
    public City() {
    }

    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    /**
     * The coordinate getters return null when no value was set or stored, even though the setters
     * take primitives.
     */
    public Double getLongitude() {
        return mLongitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public Double getLatitude() {
        return mLatitude;
    }

    public String getNameLowerCase() {
        return mNameLowerCase;
    }

    public void setNameLowerCase(String nameLowerCase) {
        mNameLowerCase = nameLowerCase.toLowerCase();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        City city = (City) o;

        return mId == city.mId;
    }

    @Override
    public int hashCode() {
        return mId;
    }

    @Override
    public int compareTo(City city) {
        // Orders by name ignoring case, so abakan sorts before Barnaul. Both names must be
        // non-null.
        return mName.compareToIgnoreCase(city.getName());
    }

    @Override
    public GeoPoint getGeoPoint() {
        return new GeoPoint(getLatitude(), getLongitude());
    }
}
