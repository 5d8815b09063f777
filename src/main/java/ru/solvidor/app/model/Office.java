/*
 * Describes one office as both a row of the ORMLite "office" table and a Gson target for JSON,
 * with every JSON key matching its column name. Most fields are plain data with a getter and
 * setter. A few getters reshape values, turning dots into colons in the opening hours and joining
 * city and street into a full address. It supplies coordinates as a GeoPoint through the
 * GeoPointProvider interface, and equality and hashing rest on the id alone, which is also the
 * table's primary key.
 */
package ru.solvidor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

import ru.solvidor.app.model.geo_location.GeoPoint;
import ru.solvidor.app.model.geo_location.GeoPointProvider;

@DatabaseTable(tableName = "office")
public class Office implements GeoPointProvider {

    /**
     * Primary key of the table; ORMLite uses this column to find and update existing rows.
     */
    @Expose
    @SerializedName("id")
    @DatabaseField(columnName = "id", id = true)
    private int mId;

    @Expose
    @SerializedName("number")
    @DatabaseField(columnName = "number")
    private int mNumber;

    @SuppressWarnings("unused")
    @Expose
    @SerializedName("address")
    @DatabaseField(columnName = "address")
    private String mAddress;

    @Expose
    @SerializedName("pictureSrc")
    @DatabaseField(columnName = "pictureSrc")
    private String mPictureUrl;

    /**
     * Stop and route names for each transport kind are kept as plain strings, one column each,
     * with no parsing.
     */
    @Expose
    @SerializedName("metro")
    @DatabaseField(columnName = "metro")
    private String mMetro;

    @Expose
    @SerializedName("busStop")
    @DatabaseField(columnName = "busStop")
    private String mBusStop;

    @Expose
    @SerializedName("busRoutes")
    @DatabaseField(columnName = "busRoutes")
    private String mBusRoutes;

    @Expose
    @SerializedName("tramsStop")
    @DatabaseField(columnName = "tramsStop")
    private String mTramsStop;

    @Expose
    @SerializedName("tramsRoutes")
    @DatabaseField(columnName = "tramsRoutes")
    private String mTramsRoutes;

    @Expose
    @SerializedName("trollStop")
    @DatabaseField(columnName = "trollStop")
    private String mTrollStop;

    @Expose
    @SerializedName("trollRoutes")
    @DatabaseField(columnName = "trollRoutes")
    private String mTrollRoutes;

    @Expose
    @SerializedName("modeWeek")
    @DatabaseField(columnName = "modeWeek")
    private String mModeWeek;

    @Expose
    @SerializedName("modeSat")
    @DatabaseField(columnName = "modeSat")
    private String mModeSat;

    @Expose
    @SerializedName("modeSun")
    @DatabaseField(columnName = "modeSun")
    private String mModeSunday;

    /**
     * Boxed so a coordinate missing from the JSON stays null rather than becoming 0.0.
     */
    @Expose
    @SerializedName("latitude")
    @DatabaseField(columnName = "latitude")
    private Double mLatitude;

    @Expose
    @SerializedName("longitude")
    @DatabaseField(columnName = "longitude")
    private Double mLongitude;

    @SuppressWarnings("unused")
    @Expose
    @SerializedName("placemark")
    @DatabaseField(columnName = "placemark")
    private String mPlacemark;

    /**
     * ORMLite cannot map a list to a plain column, so the whole ArrayList is stored as serialized
     * bytes in one column and read back the same way.
     */
    @Expose
    @SerializedName("services")
    @DatabaseField(columnName = "services", dataType = DataType.SERIALIZABLE)
    private ArrayList<String> mServices;

    /**
     * Each place level, from district up to area, comes as an int id plus a display name, each in
     * its own column.
     */
    @Expose
    @SerializedName("cityDistrictId")
    @DatabaseField(columnName = "cityDistrictId")
    private int mCityDistrictId;

    @Expose
    @SerializedName("cityDistrictName")
    @DatabaseField(columnName = "cityDistrictName")
    private String mCityDistrictName;

    @Expose
    @SerializedName("cityId")
    @DatabaseField(columnName = "cityId")
    private int mCityId;

    @Expose
    @SerializedName("cityName")
    @DatabaseField(columnName = "cityName")
    private String mCityName;

    @Expose
    @SerializedName("regionId")
    @DatabaseField(columnName = "regionId")
    private int mRegionId;

    @Expose
    @SerializedName("regionName")
    @DatabaseField(columnName = "regionName")
    private String mRegionName;

    @Expose
    @SerializedName("areaId")
    @DatabaseField(columnName = "areaId")
    private int mAreaId;

    @Expose
    @SerializedName("areaName")
    @DatabaseField(columnName = "areaName")
    private String mAreaName;

    /**
     * Unlike the other fields it has no Expose or SerializedName annotation, so it is persisted in
     * its column but has no JSON key of its own and is set through its setter or when the row is
     * loaded.
     */
    @SuppressWarnings("unused")
    @DatabaseField(columnName = "addressServices")
    private String mAddressServices;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getNumber() {
        return mNumber;
    }

    public void setNumber(@SuppressWarnings("SameParameterValue") int number) {
        mNumber = number;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public String getPictureUrl() {
        return mPictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        mPictureUrl = pictureUrl;
    }

    public String getMetro() {
        return mMetro;
    }

    public void setMetro(String metro) {
        mMetro = metro;
    }

    public String getBusStop() {
        return mBusStop;
    }

    public void setBusStop(String busStop) {
        mBusStop = busStop;
    }

    public String getBusRoutes() {
        return mBusRoutes;
    }

    public void setBusRoutes(String busRoutes) {
        mBusRoutes = busRoutes;
    }

    public String getTramsStop() {
        return mTramsStop;
    }

    public void setTramsStop(String tramsStop) {
        mTramsStop = tramsStop;
    }

    public String getTramsRoutes() {
        return mTramsRoutes;
    }

    public void setTramsRoutes(String tramsRoutes) {
        mTramsRoutes = tramsRoutes;
    }

    public String getTrollStop() {
        return mTrollStop;
    }

    public void setTrollStop(String trollStop) {
        mTrollStop = trollStop;
    }

    public String getTrollRoutes() {
        return mTrollRoutes;
    }

    public void setTrollRoutes(String trollRoutes) {
        mTrollRoutes = trollRoutes;
    }

    /**
     * Hours are stored as sent, with dots as separators, and converted only on read, so
     * "9.00-18.00" comes back as "9:00-18:00"; String.replace swaps every dot, not just the first.
     */
    public String getModeWeek() {
        return mModeWeek.replace(".", ":");
    }

    public void setModeWeek(String modeWeek) {
        mModeWeek = modeWeek;
    }

    /**
     * Same dot-to-colon conversion as getModeWeek, here for Saturday hours.
     */
    public String getModeSaturday() {
        return mModeSat.replace(".", ":");
    }

    public void setModeSat(String modeSat) {
        mModeSat = modeSat;
    }

    /**
     * Same conversion again, for Sunday hours.
     */
    public String getModeSunday() {
        return mModeSunday.replace(".", ":");
    }

    public void setModeSunday(String modeSunday) {
        mModeSunday = modeSunday;
    }

    public Double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(Double latitude) {
        mLatitude = latitude;
    }

    public Double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(Double longitude) {
        mLongitude = longitude;
    }

    @SuppressWarnings("unused")
    public String getPlacemark() {
        return mPlacemark;
    }

    public void setPlacemark(String placemark) {
        mPlacemark = placemark;
    }

    public ArrayList<String> getServices() {
        return mServices;
    }

    public void setServices(ArrayList<String> services) {
        mServices = services;
    }

    public int getCityDistrictId() {
        return mCityDistrictId;
    }

    public void setCityDistrictId(int cityDistrictId) {
        mCityDistrictId = cityDistrictId;
    }

    public String getCityDistrictName() {
        return mCityDistrictName;
    }

    public void setCityDistrictName(String cityDistrictName) {
        mCityDistrictName = cityDistrictName;
    }

    public int getCityId() {
        return mCityId;
    }

    public void setCityId(int cityId) {
        mCityId = cityId;
    }

    public String getCityName() {
        return mCityName;
    }

    public void setCityName(String cityName) {
        mCityName = cityName;
    }

    public int getRegionId() {
        return mRegionId;
    }

    public void setRegionId(int regionId) {
        mRegionId = regionId;
    }

    public String getRegionName() {
        return mRegionName;
    }

    public void setRegionName(String regionName) {
        mRegionName = regionName;
    }

    public int getAreaId() {
        return mAreaId;
    }

    public void setAreaId(int areaId) {
        mAreaId = areaId;
    }

    public String getAreaName() {
        return mAreaName;
    }

    public void setAreaName(String areaName) {
        mAreaName = areaName;
    }

    /**
     * Joins city name and street address with one space, so "Kazan" and "Lenina 5" give "Kazan
     * Lenina 5"; String.format prints a null part as the word null.
     */
    public String getFullAddress() {
        return String.format("%s %s", getCityName(), getAddress());
    }

    public String getAddressServices() {
        return mAddressServices;
    }

    public void setAddressServices(String addressServices) {
        mAddressServices = addressServices;
    }

    /**
     * Builds a new GeoPoint from the stored latitude and longitude on every call rather than
     * caching one, so setter changes show up in the next call.
     */
    @Override
    public GeoPoint getGeoPoint() {
        return new GeoPoint(mLatitude, mLongitude);
    }

    /**
     * Linear scan that returns the first office whose id matches, or null when none does or the
     * list is empty. The int id is widened to long for the comparison, so an id above the int
     * range such as 4294967296 never matches.
     */
    public static Office getOfficeById(List<Office> offices, long id) {
        for (Office office : offices) {
            if (office.getId() == id) {
                return office;
            }
        }
        return null;
    }

    /**
     * Two offices are equal when their ids match, in line with the id being the table's primary
     * key.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Office office = (Office) o;
        return mId == office.mId;
    }

    /**
     * The int id serves directly as the hash, which agrees with equals comparing only the id.
     */
    @Override
    public int hashCode() {
        return mId;
    }
}
