/*
 * Holds a loan together with its title/value detail rows and a flag saying whether the details
 * info should be shown. The flag is derived once from the loan's status in the constructor and
 * afterwards changes only through its setter.
 */
package ru.solvidor.app.model.view_model;

import java.util.List;

import ru.solvidor.app.model.application_loan.Loan;

public class LoanDetail {
    private Loan mLoan;
    private List<LoanDetailItem> mList;
    private boolean mNeedShowDetailsInfo;

    /**
     * Builds a detail with no loan, so the visibility flag keeps its default of false.
     */
    public LoanDetail(List<LoanDetailItem> list) {
        this(null, list);
    }

    public LoanDetail(Loan loan, List<LoanDetailItem> list) {
        this.mLoan = loan;
        this.mList = list;
        this.checkLoanType(mLoan);
    }

    public Loan getLoan() {
        return mLoan;
    }

    /**
     * Does not recompute the visibility flag; call setNeedShowDetailsInfo as well if the new
     * loan's status calls for a different value.
     */
    public void setLoan(Loan loan) {
        this.mLoan = loan;
    }

    public List<LoanDetailItem> getListDetails() {
        return mList;
    }

    public void setList(List<LoanDetailItem> list) {
        this.mList = list;
    }

    public boolean getNeedShowDetailsInfo() {
        return mNeedShowDetailsInfo;
    }

    public void setNeedShowDetailsInfo(boolean mNeedShowDetailsInfo) {
        this.mNeedShowDetailsInfo = mNeedShowDetailsInfo;
    }

    private void checkLoanType(Loan loan) {
        if (loan != null) {
            // Details are shown only for loan statuses 3 and 4
            switch (loan.getStatus()) {
                case Loan.Status.SOLD:
                case Loan.Status.EXPIRED:
                    mNeedShowDetailsInfo = true;
                    break;
                default:
                    mNeedShowDetailsInfo = false;
            }
        }
    }
}
