/*
 * Reads a list of loan status results from JSON and answers whether any of them reports the loan
 * as completed or sold. Status strings are compared, ignoring case, against the fixed values in
 * the nested constant interface.
 */
package ru.solvidor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LoanCession implements Serializable {
    @Expose
    @SerializedName("Result")
    private List<Result> mResultList;

    public boolean isLoanCompleted() {
        return isLoanContainStatus(BriefStatus.COMPLETED);
    }

    public boolean isLoanSoldOut() {
        return isLoanContainStatus(BriefStatus.SOLD);
    }

    /**
     * Returns false for a null or empty list, and a result with a null status simply does not
     * match.
     */
    private boolean isLoanContainStatus(String status) {
        if (mResultList != null && !mResultList.isEmpty()) {
            for (Result result : mResultList) {
                if (status.equalsIgnoreCase(result.getLoanStatus())) {
                    return true;
                }
            }
        }

        return false;
    }

    public static class Result implements Serializable {
        @Expose
        @SerializedName("ContractConditionBrief")
        private String mLoanStatus;

        public String getLoanStatus() {
            return mLoanStatus;
        }
    }

    interface BriefStatus {
        String UNKNOWN = "Unknown";
        String COMPLETED = "Завершен";
        String SOLD = "Продан";
        String OVERDUE = "Просрочен";
    }
}
