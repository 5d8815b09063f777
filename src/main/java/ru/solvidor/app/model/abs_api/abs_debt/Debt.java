/*
 * Holds a debt response parsed by Gson: a return code, a status and three lists of per-loan debt
 * rows. Callers read the detailed and subtotal rows through getters and the overall total through
 * getTotalDebtAmount, which looks only at the first total row.
 */
package ru.solvidor.app.model.abs_api.abs_debt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import ru.solvidor.app.utils.ObjectUtils;

public class Debt implements Serializable {

    @SerializedName("ReturnCode")
    @Expose
    private String returnCode;
    @SerializedName("Status")
    @Expose
    private String status;
    @SerializedName("LoanDebtList")
    @Expose
    private List<LoanDebtItem> mLoanDebtItemList;
    @SerializedName("LoanTotalDebtList")
    @Expose
    private List<LoanTotalDebtItem> mLoanTotalDebtItemList;
    @SerializedName("LoanSubTotalDebtList")
    @Expose
    private List<LoanSubTotalDebtItem> mLoanSubTotalDebtItemList;

    /**
     * Returns the field as parsed, which stays null when the JSON has no LoanDebtList.
     */
    public List<LoanDebtItem> getLoanDebtItemList() {
        return mLoanDebtItemList;
    }

    /**
     * Never returns null: when ObjectUtils.isEmpty reports the list empty, the immutable
     * Collections.emptyList() is returned, so callers must not add to the result.
     */
    public List<LoanSubTotalDebtItem> getLoanSubTotalDebtItemList() {
        return ObjectUtils.isEmpty(mLoanSubTotalDebtItemList) ? Collections.emptyList() : mLoanSubTotalDebtItemList;
    }

    public String getStatus() {
        return status;
    }

    public String getReturnCode() {
        return returnCode;
    }

    /**
     * Null when the total list is absent or empty; otherwise the first row's amount, which may
     * itself be null.
     */
    public Double getTotalDebtAmount() {
        return mLoanTotalDebtItemList != null && !mLoanTotalDebtItemList.isEmpty() ?
                mLoanTotalDebtItemList.get(0).getTotalDebtAmount() : null;
    }

}
