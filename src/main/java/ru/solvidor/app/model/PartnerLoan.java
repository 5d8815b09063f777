/*
 * Read-only Gson model of one partner loan offer: name, text, ranges for sum, term and rate,
 * minimum age, logo and a tracking link. It has no setters, so its fields are filled only when
 * Gson builds it from JSON, and it is Serializable so a whole offer can be written out with Java
 * serialization.
 */
package ru.solvidor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garmevex.libs.omegatypes.image.Image;

import java.io.Serializable;

public class PartnerLoan implements Serializable {

    @SuppressWarnings("unused")
    @Expose
    @SerializedName("id")
    private String mId;

    @SuppressWarnings("unused")
    @Expose
    @SerializedName("name")
    private String mName;

    @Expose
    @SerializedName("title")
    private String mTitle;

    @Expose
    @SerializedName("description")
    private String mDescription;

    /**
     * Ranges are boxed numbers so a key missing from the JSON stays null instead of 0; callers
     * must check before unboxing.
     */
    @Expose
    @SerializedName("newSumFrom")
    private Integer mNewSumFrom;

    @Expose
    @SerializedName("newSumTo")
    private Integer mNewSumTo;

    @Expose
    @SerializedName("newTermFrom")
    private Integer mNewTermFrom;

    @Expose
    @SerializedName("newTermTo")
    private Integer mNewTermTo;

    @Expose
    @SerializedName("newAgeFrom")
    private Integer mNewAgeFrom;

    @Expose
    @SerializedName("newPercentFrom")
    private Double mNewPercentFrom;

    @Expose
    @SerializedName("newPercentTo")
    private Double mNewPercentTo;

    @Expose
    @SerializedName("logo")
    private Image mLogoImage;

    @Expose
    @SerializedName("trackingLink")
    private String mTrackingLink;

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * Public getters drop the "new" prefix of the JSON keys, so getSumFrom returns the value sent
     * as newSumFrom.
     */
    public Integer getSumFrom() {
        return mNewSumFrom;
    }

    public Integer getSumTo() {
        return mNewSumTo;
    }

    public Integer getTermFrom() {
        return mNewTermFrom;
    }

    public Integer getTermTo() {
        return mNewTermTo;
    }

    public Integer getAgeFrom() {
        return mNewAgeFrom;
    }

    public Double getPercentFrom() {
        return mNewPercentFrom;
    }

    public Double getPercentTo() {
        return mNewPercentTo;
    }

    public Image getLogoImage() {
        return mLogoImage;
    }

    public String getTrackingLink() {
        return mTrackingLink;
    }

}
