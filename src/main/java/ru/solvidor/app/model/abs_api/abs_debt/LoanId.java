/*
 * Request value naming one loan, which Gson writes with the id as LoanID and the link id as
 * LinkID.
 */
package ru.solvidor.app.model.abs_api.abs_debt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanId {
    @SerializedName("LoanID")
    @Expose
    private String mId;

    @SerializedName("LinkID")
    @Expose
    private Long mLinkId;

    /**
     * Every instance built here starts with a link id of 1; setLinkId changes it afterwards.
     */
    public LoanId(String id) {
        this.mId = id;
        this.mLinkId = 1L;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public Long getLinkId() {
        return mLinkId;
    }

    public void setLinkId(Long linkId) {
        this.mLinkId = linkId;
    }
}
