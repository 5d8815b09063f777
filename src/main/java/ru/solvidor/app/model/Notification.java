/*
 * Models one user notification that Gson fills from JSON, that Android passes between components
 * through a Parcel, and that sorts by creation time. The string constants serve as the JSON keys
 * in the field annotations and as the action values sent over the wire. The action is kept as its
 * wire string but read and written through the int codes in the nested Action interface, so
 * callers never handle the raw string. Two notifications are equal when their ids match, whatever
 * else differs.
 */
package ru.solvidor.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Notification implements Parcelable, Comparable<Notification> {

    /**
     * Key names shared with the SerializedName annotations below; IS_VIEWED maps the viewed flag
     * to the "is_read" key.
     */
    public static final String TYPE = "type";
    public static final String TITLE = "title";
    public static final String MESSAGE = "message";
    public static final String IS_RECEIVED = "is_received";
    public static final String IS_VIEWED = "is_read";
    public static final String ACTION = "action";
    public static final String CREATED_AT = "created_at";
    public static final String ID = "id";
    public static final String USER_ID = "user_id";
    public static final String UPDATED_AT = "updated_at";
    /**
     * Wire values for the action field; getAction and setAction translate between these and the
     * Action codes.
     */
    public static final String ACTION_NONE = "none";
    public static final String ACTION_LOAN = "loan";
    public static final String ACTION_CARDS = "cards";
    public static final String ACTION_QUIZ = "quiz";

    @Expose
    @SerializedName(ID)
    private long mId;

    @Expose
    @SerializedName(USER_ID)
    private String mUserId;

    @Expose
    @SerializedName(TYPE)
    private String mType;

    @Expose
    @SerializedName(TITLE)
    private String mTitle;

    @Expose
    @SerializedName(MESSAGE)
    private String mMessage;

    @Expose
    @SerializedName(IS_RECEIVED)
    private boolean mIsReceived;

    @Expose
    @SerializedName(IS_VIEWED)
    private boolean mIsViewed;

    @Expose
    @SerializedName(ACTION)
    private String mAction;

    @Expose
    @SerializedName(CREATED_AT)
    private Date mCreatedAt;

    @Expose
    @SerializedName(UPDATED_AT)
    private Date mUpdatedAt;

    public Notification() {
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public boolean isReceived() {
        return mIsReceived;
    }

    public void setReceived(boolean received) {
        mIsReceived = received;
    }

    public boolean isViewed() {
        return mIsViewed;
    }

    public void setViewed(boolean viewed) {
        mIsViewed = viewed;
    }

    /**
     * Any string other than the four known ones maps to Action.NONE. A null mAction also maps
     * to Action.NONE, because a switch on a null String throws NullPointerException.
     */
    public int getAction() {
        if (mAction == null) {
            return Action.NONE;
        }
        switch (mAction) {
            case ACTION_NONE:
                return Action.NONE;
            case ACTION_CARDS:
                return Action.SCREEN_CARDS;
            case ACTION_LOAN:
                return Action.SCREEN_LOAN;
            case ACTION_QUIZ:
                return Action.SCREEN_QUIZ;
            default:
                return Action.NONE;
        }
    }

    /**
     * Inverse of getAction; any code outside the four Action constants stores "none", so
     * setAction(7) followed by getAction() returns Action.NONE.
     */
    public void setAction(int action) {
        switch (action) {
            case Action.NONE:
                mAction = ACTION_NONE;
                break;
            case Action.SCREEN_CARDS:
                mAction = ACTION_CARDS;
                break;
            case Action.SCREEN_LOAN:
                mAction = ACTION_LOAN;
                break;
            case Action.SCREEN_QUIZ:
                mAction = ACTION_QUIZ;
                break;
            default:
                mAction = ACTION_NONE;
        }
    }

    public Date getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(Date createdAt) {
        mCreatedAt = createdAt;
    }

    public Date getUpdatedAt() {
        return mUpdatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        mUpdatedAt = updatedAt;
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order here must match the read order in the private Parcel constructor exactly, since
     * a Parcel has no keys; adding or moving a write on one side only shifts every later value.
     * Booleans go out as bytes 1 or 0 and dates as epoch milliseconds.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(mId);
        parcel.writeString(mUserId);
        parcel.writeString(mType);
        parcel.writeString(mTitle);
        parcel.writeString(mMessage);
        parcel.writeByte((byte) (mIsReceived ? 1 : 0));
        parcel.writeByte((byte) (mIsViewed ? 1 : 0));
        parcel.writeString(mAction);
        parcel.writeLong(mCreatedAt.getTime());
        parcel.writeLong(mUpdatedAt.getTime());
    }

    private Notification(Parcel in) {
        mId = in.readLong();
        mUserId = in.readString();
        mType = in.readString();
        mTitle = in.readString();
        mMessage = in.readString();
        // Any nonzero byte reads back as true, mirroring the 1 or 0 written for each flag.
        mIsReceived = in.readByte() != 0;
        mIsViewed = in.readByte() != 0;
        mAction = in.readString();
        // Rebuilds each date from the millisecond count written by writeToParcel, so a round trip
        // keeps the instant to the millisecond.
        mCreatedAt = new Date(in.readLong());
        mUpdatedAt = new Date(in.readLong());
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel in) {
            return new Notification(in);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };

    /**
     * Orders by creation date, so sorting a list puts the oldest notification first.
     */
    @Override
    public int compareTo(Notification notification) {
        return getCreatedAt().compareTo(notification.getCreatedAt());
    }

    /**
     * Identity is the id alone; title, flags and dates are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Notification that = (Notification) o;
        return mId == that.mId;
    }

    /**
     * Folds the high 32 bits of the id into the low 32, the same as Long.hashCode; for id 2^32 + 5
     * the high part is 1 and the result is 5 ^ 1 = 4.
     */
    @Override
    public int hashCode() {
        return (int) (mId ^ (mId >>> 32));
    }

    /**
     * Int codes for what opening the notification leads to; only these four are mapped to and from
     * the action string.
     */
    public interface Action {
        int NONE = 0;
        int SCREEN_LOAN = 1;
        int SCREEN_CARDS = 2;
        int SCREEN_QUIZ = 3;
    }
}
