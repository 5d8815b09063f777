/*
 * Works out one LoanCondition for the user by chaining asynchronous repository calls. It first
 * loads loans and picks out a sold loan, the last closed loan and an open loan. Unless an open
 * loan without refinancing settles the answer, it then loads applications and checks their
 * statuses in a fixed order before falling back to the refinance or sold loan. The three loan
 * fields are shared state: checkLoanStatus writes them and the application steps read them, so
 * each lookup clears them first. Failures end in an empty LoanCondition.
 */
package ru.solvidor.app.data;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import ru.solvidor.app.data.callbacks.Callback;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.data.preferences.Preferences;
import ru.solvidor.app.model.LoanCession;
import ru.solvidor.app.model.application_loan.ApplicationLoan;
import ru.solvidor.app.model.application_loan.Loan;
import ru.solvidor.app.model.application_loan.LoanCondition;
import ru.solvidor.app.utils.CollectionUtils;
import ru.solvidor.app.utils.DateUtils;
import ru.solvidor.app.utils.ObjectUtils;

/**
 * Implements the repository's preferences callback so that mServerDate can follow updated
 * preferences.
 */
public class LoanRetriever implements DataRepository.PreferencesUpdateCallback {

    private final DataRepository mDataRepository;
    /**
     * Used only to decide whether approved applications have expired; it falls back to the device
     * clock when no preferences are cached at construction.
     */
    private Date mServerDate;
    /**
     * Holds the newest SOLD loan, or null when there is none or when a closed loan supersedes it
     * in checkLoanStatus.
     */
    private Loan mSoldLoan;
    /**
     * Holds an APPROVED, ACTIVE or EXPIRED loan that allows refinancing, or null.
     */
    private Loan mRefinanceLoan;
    private Loan mLastClosedLoan;

    public LoanRetriever(DataRepository dataRepository) {
        mDataRepository = dataRepository;
        Preferences preferences = dataRepository.getCachedPreferences();
        mServerDate = (preferences == null) ? new Date() : preferences.getServerDate();
    }

    @Override
    public void onPreferencesUpdated(Preferences preferences) {
        // Replaces the date taken in the constructor, so later expiry checks use the newest server
        // date.
        mServerDate = preferences.getServerDate();
    }

    public void getLoanOrApplication(final SmartCallback<LoanCondition> callback) {
        getLoanOrApplication(callback, false);
    }

    public void getLoanOrApplication(final SmartCallback<LoanCondition> callback, final boolean needUpdateData) {
        // These fields must be cleared because checkLoanStatus sets them only when matching loans
        // exist. Otherwise values from an earlier lookup would leak into the application steps.
        mSoldLoan = null;
        mLastClosedLoan = null;
        mRefinanceLoan = null;
        mDataRepository.getLoans(new Callback<List<Loan>>() {
            @Override
            public void onDataFetched(List<Loan> data) {
                if (!ObjectUtils.isEmpty(data)) {
                    checkLoanStatus(data, callback, needUpdateData);
                } else {
                    // An empty loan list is treated like no loans: with the fields cleared, the
                    // answer comes from applications alone.
                    getApplication(callback, needUpdateData);
                }
            }

            @Override
            public void onError(DataError dataError) {
                // A failed loan request falls back to applications the same way as an empty list.
                getApplication(callback, needUpdateData);
            }
        }, needUpdateData);
    }

    private void checkLoanStatus(List<Loan> loans, Callback<LoanCondition> callback, boolean needUpdateData) {
        /* Sort by SignedDate desc */
        Collections.sort(loans, Loan.REVERSE_BY_SIGNED_ON_DATE_COMPARATOR);
        /* Sold loan */
        List<Loan> filter = CollectionUtils.filter(loans,
                loan -> loan.getStatus() == Loan.Status.SOLD);
        if (!filter.isEmpty()) {
            // Taking the max by the ascending comparator picks the sold loan with the latest
            // signing date.
            mSoldLoan = Collections.max(filter, Loan.BY_SIGNED_ON_DATE_COMPARATOR);
        }
        // Removing sold loans keeps them out of the closed-loan and open-loan searches below.
        loans.removeAll(filter);
        /* Last closed loan */
        List<Loan> filterClosedStatus = CollectionUtils.filter(loans,
                loan -> loan.getStatus() == Loan.Status.CLOSED);
        if (!filterClosedStatus.isEmpty()) {
            mLastClosedLoan = Collections.max(filterClosedStatus, Loan.BY_SIGNED_ON_DATE_COMPARATOR);
        }
        if (mLastClosedLoan != null && mSoldLoan != null) {
            // The sold loan is dropped when DateUtils.isDateExpired reports its signing date as
            // expired against the last closed loan's signing date, so that closed loan takes its
            // place as the cutoff.
            if (DateUtils.isDateExpired(mSoldLoan.getSignedDate(), mLastClosedLoan.getSignedDate())) {
                mSoldLoan = null;
            }
        }
        /* Other open loan */
        Loan loan = Loan.firstOrNullOrdered(loans, Loan.Status.APPROVED, Loan.Status.ACTIVE,
                Loan.Status.EXPIRED);
        // An open loan that cannot be refinanced is the answer at once, and applications are not
        // fetched. A refinanceable loan, or null, goes into mRefinanceLoan, which must be set
        // before getApplication reads it.
        if (loan != null && !loan.isRefinancingAvailable()) {
            callback.onDataFetched(new LoanCondition(loan));
        } else {
            mRefinanceLoan = loan;
            getApplication(callback, needUpdateData);
        }
    }

    private void getApplication(final Callback<LoanCondition> callback, boolean needUpdateData) {
        mDataRepository.getApplications(new Callback<List<ApplicationLoan>>() {
            @Override
            public void onDataFetched(List<ApplicationLoan> data) {
                // Null or empty data becomes an immutable empty list, from which
                // removeApplicationsBeforeLastCloseLoan has nothing to remove.
                List<ApplicationLoan> applications = (ObjectUtils.isEmpty(data)) ? Collections.<ApplicationLoan>emptyList() : data;
                /* Фильтруем refinance заявки, если есть открытый заем,
                   в противном случае оставляем как есть */
                if (mRefinanceLoan != null) {
                    applications = CollectionUtils.filter(applications, ApplicationLoan::isRefinancing);
                }
                // Drops applications judged outdated against the sold or last closed loan before
                // any status is checked.
                removeApplicationsBeforeLastCloseLoan(applications);
                if (!ObjectUtils.isEmpty(applications)) {
                    checkApprovedApplicationsStatus(applications, callback);
                } else if (mRefinanceLoan != null) {
                    callback.onDataFetched(new LoanCondition(mRefinanceLoan));
                } else {
                    checkSoldLoan(callback);
                }
            }

            @Override
            public void onError(DataError dataError) {
                // A failed application request yields an empty condition, even when a
                // refinanceable loan is known.
                callback.onDataFetched(new LoanCondition());
            }
        }, needUpdateData);
    }

    private void checkSoldLoan(final Callback<LoanCondition> callback) {
        // Only a payable sold loan needs its cession. When none is attached, the cession is
        // fetched and stored through updateSoldLoan before the decision is made.
        if (mSoldLoan != null && mSoldLoan.isSoldLoanCanBePayed()) {
            LoanCession loanCession = mSoldLoan.getCession();
            if (loanCession == null) {
                mDataRepository.getLoanCession(mSoldLoan.getId(), new Callback<LoanCession>() {
                    @Override
                    public void onDataFetched(LoanCession data) {
                        updateSoldLoan(data);
                        checkSoldLoanCession(data, callback);
                    }

                    @Override
                    public void onError(DataError dataError) {
                        callback.onDataFetched(new LoanCondition());
                    }
                });
            } else {
                checkSoldLoanCession(loanCession, callback);
            }
        } else if (mSoldLoan == null) {
            callback.onDataFetched(new LoanCondition());
        } else {
            // A sold loan that cannot be paid is reported as it is, without a cession check.
            callback.onDataFetched(new LoanCondition(mSoldLoan));
        }
    }

    private void checkSoldLoanCession(LoanCession loanCession, Callback<LoanCondition> callback) {
        // A completed cession gives an empty condition; a null or open cession keeps the sold loan
        // as the answer.
        if (loanCession != null && loanCession.isLoanCompleted()) {
            callback.onDataFetched(new LoanCondition());
        } else {
            callback.onDataFetched(new LoanCondition(mSoldLoan));
        }
    }

    private void removeApplicationsBeforeLastCloseLoan(List<ApplicationLoan> applications) {
        final Date loanDate;
        // The sold loan's signing date takes precedence over the last closed loan's as the cutoff;
        // with neither, every application is kept.
        if (mSoldLoan != null) {
            loanDate = mSoldLoan.getSignedDate();
        } else if (mLastClosedLoan != null) {
            loanDate = mLastClosedLoan.getSignedDate();
        } else {
            return;
        }
        Iterator<ApplicationLoan> iterator = applications.iterator();
        while (iterator.hasNext()) {
            ApplicationLoan application = iterator.next();
            // Applications without a creation date are never removed here.
            if (application.getCreatedAt() == null) {
                continue;
            }
            if (DateUtils.isDateExpired(application.getCreatedAt(), loanDate)) {
                iterator.remove();
            } else if (application.getStatus() == ApplicationLoan.Status.FAILURE) {
                long differenceBetweenTwoDate = DateUtils.differenceBetweenTwoDate(application.getCreatedAt(), loanDate);
                if (differenceBetweenTwoDate == 0) {
                    iterator.remove();
                }
            }
        }
    }

    private void checkApprovedApplicationsStatus(List<ApplicationLoan> applications, Callback<LoanCondition> callback) {
        List<ApplicationLoan> approvedApplications = CollectionUtils.filter(applications,
                applicationLoan -> applicationLoan.getStatus() == ApplicationLoan.Status.APPROVED);
        // All approved applications are removed, expired ones too, so none of them reaches the
        // later status steps.
        applications.removeAll(approvedApplications);
        if (!approvedApplications.isEmpty()) {
            // After sorting with the reverse expiry comparator, the first application not expired
            // at mServerDate wins. If every approved application has expired, the check falls
            // through to on-approval applications.
            Collections.sort(approvedApplications, ApplicationLoan.REVERSE_APPROVED_BY_EXPIRED_DATE_COMPARATOR);
            for (ApplicationLoan application : approvedApplications) {
                if (!application.isApplicationExpired(mServerDate)) {
                    callback.onDataFetched(new LoanCondition(application));
                    return;
                }
            }
        }
        checkOnApprovalApplicationsStatus(applications, callback);
    }

    private void checkOnApprovalApplicationsStatus(List<ApplicationLoan> applications, Callback<LoanCondition> callback) {
        List<ApplicationLoan> onApprovalApplication = CollectionUtils.filter(applications,
                applicationLoan -> applicationLoan.getStatus() == ApplicationLoan.Status.ON_APPROVAL);
        applications.removeAll(onApprovalApplication);
        if (onApprovalApplication.isEmpty()) {
            checkRefusedHimselfApplicationsStatus(applications, callback);
        } else {
            // Picks the newest ON_APPROVAL application by creation date.
            ApplicationLoan loan = Collections.max(onApprovalApplication, ApplicationLoan.BY_CREATED_DATE_COMPARATOR);
            callback.onDataFetched(new LoanCondition(loan));
        }
    }

    private void checkRefusedHimselfApplicationsStatus(List<ApplicationLoan> applications, Callback<LoanCondition> callback) {
        if (!applications.isEmpty()) {
            // Only the newest remaining application counts. If its status is REFUSED_HIMSELF, the
            // answer is the refinance loan or an empty condition, and the failure and sold-loan
            // checks are skipped.
            ApplicationLoan application = Collections.max(applications, ApplicationLoan.BY_CREATED_DATE_COMPARATOR);
            if (application.getStatus() == ApplicationLoan.Status.REFUSED_HIMSELF) {
                LoanCondition empty = new LoanCondition();
                callback.onDataFetched((mRefinanceLoan != null) ? new LoanCondition(mRefinanceLoan) : empty);
                return;
            }
        }
        checkFailureApplicationsStatus(applications, callback);
    }

    private void checkFailureApplicationsStatus(List<ApplicationLoan> applications, Callback<LoanCondition> callback) {
        List<ApplicationLoan> failureApplication = CollectionUtils.filter(applications,
                applicationLoan -> applicationLoan.getStatus() == ApplicationLoan.Status.FAILURE);
        if (!failureApplication.isEmpty()) {
            // Picks the newest FAILURE application by creation date.
            ApplicationLoan loan = Collections.max(failureApplication, ApplicationLoan.BY_CREATED_DATE_COMPARATOR);
            callback.onDataFetched(new LoanCondition(loan));
        } else if (mRefinanceLoan != null) {
            callback.onDataFetched(new LoanCondition(mRefinanceLoan));
        } else {
            // With no application deciding it, the sold loan decides the result.
            checkSoldLoan(callback);
        }
    }

    private void updateSoldLoan(LoanCession loanCession) {
        if (mSoldLoan != null) {
            // Attaches the fetched cession to the sold loan and hands the loan to the repository's
            // updateLoan.
            mSoldLoan.setLoanCession(loanCession);
            mDataRepository.updateLoan(mSoldLoan);
        }
    }
}
