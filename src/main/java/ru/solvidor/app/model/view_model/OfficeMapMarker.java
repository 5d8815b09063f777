/*
 * Plain mutable holder that pairs an office id and its map coordinates with two icon values, one
 * for the normal marker state and one for the selected state.
 */
package ru.solvidor.app.model.view_model;

public class OfficeMapMarker {
    private int mNormalIcon;
    private int mSelectedIcon;
    private int mOfficeId;
    private double mLatitude;
    private double mLongitude;


    /**
     * Arguments go in the order normal icon, selected icon, office id, latitude, longitude;
     * latitude comes before longitude here.
     */
    public OfficeMapMarker(int normalIcon, int selectedIcon, int officeId, double latitude, double longitude) {
        this.mNormalIcon = normalIcon;
        this.mSelectedIcon = selectedIcon;
        this.mOfficeId = officeId;
        this.mLatitude = latitude;
        this.mLongitude = longitude;
    }

    /**
     * Leaves every field at zero, so an unset marker has office id 0 at latitude 0, longitude 0
     * until the setters run.
     */
    public OfficeMapMarker() {

    }

    public int getNormalIcon() {
        return mNormalIcon;
    }

    public void setNormalIcon(int normalIcon) {
        this.mNormalIcon = normalIcon;
    }

    public int getSelectedIcon() {
        return mSelectedIcon;
    }

    public void setSelectedIcon(int selectedIcon) {
        this.mSelectedIcon = selectedIcon;
    }

    public int getOfficeId() {
        return mOfficeId;
    }

    public void setOfficeId(int officeId) {
        this.mOfficeId = officeId;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }
}
