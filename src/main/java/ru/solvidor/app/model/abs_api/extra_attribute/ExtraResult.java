/*
 * Gson-mapped envelope for an extra attribute response: a total count, a status string and the
 * ExtraAttribute list read from the "Result" key.
 */
package ru.solvidor.app.model.abs_api.extra_attribute;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExtraResult {

    @SerializedName("TOTALCOUNT")
    @Expose
    private Integer mTotalCount;
    @SerializedName("Status")
    @Expose
    private String mStatus;
    /**
     * Gson leaves this list null when "Result" is absent, so getAttributeList can return null.
     */
    @SerializedName("Result")
    @Expose
    private List<ExtraAttribute> mList;

    public Integer getTotalCount() {
        return mTotalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.mTotalCount = totalCount;
    }

    public List<ExtraAttribute> getAttributeList() {
        return mList;
    }

    public void setList(List<ExtraAttribute> list) {
        this.mList = list;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

}
