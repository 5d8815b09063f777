/*
 * Gson-mapped model of one extra attribute record, where each field is bound to the JSON key named
 * in its @SerializedName and exposed through plain getters and setters. getStatus reduces the
 * attribute id to one of the Status string constants so callers can branch on a known value.
 */
package ru.solvidor.app.model.abs_api.extra_attribute;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExtraAttribute {

    /**
     * Status values are plain strings; FULL_DEBT_SUM equals the attribute id it is derived from.
     */
    public interface Status {
        String NONE = "none";
        String FULL_DEBT_SUM = "1";
    }

    @SerializedName("ExtraAttributeLinkID")
    @Expose
    private String mLinkId;
    @SerializedName("ExtraAttributeID")
    @Expose
    private String mId;
    @SerializedName("ExtraAttributeName")
    @Expose
    private String mName;
    @SerializedName("ReferenceName")
    @Expose
    private String mReferenceName;
    @SerializedName("ExtraAttributeGroupType")
    @Expose
    private Integer mGroupType;
    @SerializedName("ExtraAttributeType")
    @Expose
    private Integer mType;
    @SerializedName("ExtraAttributeValue")
    @Expose
    private String mValue;
    @SerializedName("ExtraAttributeHistoryFlag")
    @Expose
    private Integer mHistoryFlag;
    @SerializedName("ExtraAttributeActiveFlag")
    @Expose
    private Integer mActiveFlag;
    @SerializedName("ExtraAttributeTypeName")
    @Expose
    private String mTypeName;
    @SerializedName("ExtraAttributeValueName")
    @Expose
    private String mValueName;

    public String getLinkId() {
        return mLinkId;
    }

    public void setLinkId(String linkId) {
        this.mLinkId = linkId;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getReferenceName() {
        return mReferenceName;
    }

    public void setReferenceName(String referenceName) {
        this.mReferenceName = referenceName;
    }

    public Integer getGroupType() {
        return mGroupType;
    }

    public void setGroupType(Integer mGroupType) {
        this.mGroupType = mGroupType;
    }

    public Integer getType() {
        return mType;
    }

    public void setType(Integer type) {
        this.mType = type;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        this.mValue = value;
    }

    public Integer getHistoryFlag() {
        return mHistoryFlag;
    }

    public void setHistoryFlag(Integer historyFlag) {
        this.mHistoryFlag = historyFlag;
    }

    public Integer getActiveFlag() {
        return mActiveFlag;
    }

    public void setActiveFlag(Integer activeFlag) {
        this.mActiveFlag = activeFlag;
    }

    public String getTypeName() {
        return mTypeName;
    }

    public void setTypeName(String typeName) {
        this.mTypeName = typeName;
    }

    public String getValueName() {
        return mValueName;
    }

    public void setValueName(String valueName) {
        this.mValueName = valueName;
    }

    public String getStatus() {
        // mId must be non-null, since a switch on a null String throws NullPointerException. Only
        // id "1" gives FULL_DEBT_SUM ("1"); any other id, for example "7", gives NONE ("none").
        switch (mId) {
            case "1":
                return Status.FULL_DEBT_SUM;
            default:
                return Status.NONE;
        }
    }
}
