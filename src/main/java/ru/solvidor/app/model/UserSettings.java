/*
 * User settings stored as an ORMLite row in the "user_settings" table and mapped to JSON keys,
 * built from UserInformation or set directly. Push consent is kept as an int, 1 or 0, through the
 * boolean setter. The id and the sync flag carry the project's @Exclude marker.
 */
package ru.solvidor.app.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ru.solvidor.app.backend.Exclude;

@DatabaseTable(tableName = "user_settings")
public class UserSettings {

    /**
     * ORMLite assigns this on insert, so a new object holds 0 until it is saved.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    @Exclude
    private int id;

    @SerializedName("PushAgree")
    @DatabaseField
    private int mIsNotificationsEnabled;

    /**
     * Starts true, so a freshly built object counts as synchronized until setSynchronized(false)
     * is called.
     */
    @DatabaseField
    @Exclude
    private boolean mIsSynchronized = true;

    @SerializedName("Email")
    @DatabaseField
    private String mEmail;

    /**
     * ORMLite needs a no-argument constructor to build objects from table rows.
     */
    public UserSettings() {
    }

    public UserSettings(boolean enabled, String email) {
        setNotificationsEnabled(enabled);
        setEmail(email);
    }

    /**
     * Copies consent and email; isPushEnabled turns the int into a boolean, and the constructor
     * turns it back into 1 or 0.
     */
    public static UserSettings createFrom(UserInformation user) {
        return new UserSettings(user.isPushEnabled(), user.getEmail());
    }

    public boolean isNotificationsEnabled() {
        return mIsNotificationsEnabled == 1;
    }

    public void setNotificationsEnabled(boolean value) {
        this.mIsNotificationsEnabled = value ? 1 : 0;
    }

    public boolean isSynchronized() {
        return mIsSynchronized;
    }

    public void setSynchronized(boolean value) {
        this.mIsSynchronized = value;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }


}
