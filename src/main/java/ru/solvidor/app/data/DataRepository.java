/*
 * Serves app data to UI callers by choosing between a backend provider and a local database, using
 * TimeCache to decide whether the stored copy is stale. Cached kinds (applications, loans, cities,
 * offices, fast card, documents, preferences) fetch from the backend when forced or stale, stamp
 * the fetch time on success, write the database, and otherwise fall back to the database; most of
 * them pass an unauthorized error to the caller instead of falling back. The repository also holds
 * shared mutable state: the last built Preferences, the unread notification count posted through
 * EventBus, the last city whose offices were fetched, and the callbacks waiting on one in-flight
 * preferences request. Building preferences notifies registered listeners and then fetches server
 * time if none is known yet. The debt-sum methods chain from early repayment to the next scheduled
 * payment to the loan's stored sum.
 */
package ru.solvidor.app.data;

import com.google.firebase.iid.FirebaseInstanceId;
import com.garmevex.libs.omegatypes.Text;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.ResponseBody;

import ru.solvidor.app.FastMoneyApplication;
import ru.solvidor.app.data.callbacks.Callback;
import ru.solvidor.app.data.callbacks.DefaultCallback;
import ru.solvidor.app.data.preferences.BackendPreferences;
import ru.solvidor.app.data.preferences.Preferences;
import ru.solvidor.app.event.NotificationCountEvent;
import ru.solvidor.app.model.BackendSettings;
import ru.solvidor.app.model.CardUrls;
import ru.solvidor.app.model.City;
import ru.solvidor.app.model.DebtSum;
import ru.solvidor.app.model.DeviceData;
import ru.solvidor.app.model.Document;
import ru.solvidor.app.model.EarlyRepayment;
import ru.solvidor.app.model.IndividualConditions;
import ru.solvidor.app.model.IndividualDocument;
import ru.solvidor.app.model.IndividualDocumentFile;
import ru.solvidor.app.model.LoanCession;
import ru.solvidor.app.model.LoanParameters;
import ru.solvidor.app.model.NewLoanParameters;
import ru.solvidor.app.model.Notification;
import ru.solvidor.app.model.NotificationCount;
import ru.solvidor.app.model.Office;
import ru.solvidor.app.model.PartnerLoan;
import ru.solvidor.app.model.PaymentDetail;
import ru.solvidor.app.model.ProductCalculatorContainer;
import ru.solvidor.app.model.ProlongationAvailable;
import ru.solvidor.app.model.ProlongationOffer;
import ru.solvidor.app.model.Quiz;
import ru.solvidor.app.model.ServerTime;
import ru.solvidor.app.model.StatusCodeBody;
import ru.solvidor.app.model.abs_api.abs_debt.Debt;
import ru.solvidor.app.model.abs_api.abs_debt.LoanId;
import ru.solvidor.app.model.abs_api.annuity.AnnuityPayment;
import ru.solvidor.app.model.abs_api.interest_rate.InterestRate;
import ru.solvidor.app.model.abs_api.interest_rate.InterestResult;
import ru.solvidor.app.model.application_loan.ApplicationConstrains;
import ru.solvidor.app.model.application_loan.ApplicationLoan;
import ru.solvidor.app.model.application_loan.ApprovedProduct;
import ru.solvidor.app.model.application_loan.Loan;
import ru.solvidor.app.model.application_loan.ProgramType;
import ru.solvidor.app.model.cards.BankCardsChain;
import ru.solvidor.app.model.cards.Card;
import ru.solvidor.app.model.cards.FastCard;
import ru.solvidor.app.model.legal_agreements.LegalAgreement;
import ru.solvidor.app.model.register_summary.RegisterSummary;
import ru.solvidor.app.utils.DateUtils;
import ru.solvidor.app.utils.EventBus;

public class DataRepository {
    private final DatabaseProvider mDatabaseProvider;
    private final BackendProvider mBackendProvider;
    /**
     * Answers the per-type staleness questions (needUpdate...) and records fetch times; the stamps
     * are set only after successful backend fetches and are reset by the clear methods, which
     * forces the next read to go to the backend.
     */
    private final TimeCache mTimeCache;
    /**
     * Source of the server and Moscow times. getServerTime skips the network only when both times
     * are available, and updateLocalServerTime skips it when the server time alone is known.
     */
    private final TimeProvider mTimeProvider;

    /**
     * Callbacks waiting for the running preferences request in {@link DataRepository#getPreferences(Callback, boolean)};
     * all of them are notified when the request ends
     **/
    private final List<Callback<Preferences>> mRequestPreferencesCallbackList = new CopyOnWriteArrayList<Callback<Preferences>>();
    /**
     * Listeners told about every new Preferences object and every server-time update. Being a
     * HashSet, registering an equal callback twice keeps one entry, so it is called once per
     * update.
     */
    private final Set<PreferencesUpdateCallback> mPreferencesUpdateCallbackSet = new HashSet<PreferencesUpdateCallback>();

    /**
     * Last Preferences built by createPreferences; null until the first build. sendPushToken, the
     * notification count and the server-time handlers read it as the "authorized" and "server
     * date" source, and they fall back or skip work while it is null.
     */
    private Preferences mPreferences;
    /**
     * Local copy of the unread notification count that every NotificationCountEvent carries. It is
     * lowered optimistically when a message is read, replaced by the backend count, and reset to 0
     * when the database is cleared.
     */
    private int mCountNewNotification = 0;
    /**
     * The city whose offices were last fetched from the backend, or null until the first fetch.
     */
    private Integer mOfficesCityId;

    public DataRepository(BackendProvider backendProvider, DatabaseProvider databaseProvider, TimeCache timeCache, TimeProvider timeProvider) {
        mBackendProvider = backendProvider;
        mDatabaseProvider = databaseProvider;
        mTimeCache = timeCache;
        mTimeProvider = timeProvider;
    }

    /**
     * Callers that register here must remove themselves with removeOnPreferencesUpdateCallback,
     * because the set holds a strong reference to each listener.
     */
    public void addOnPreferencesUpdateCallback(PreferencesUpdateCallback callback) {
        mPreferencesUpdateCallbackSet.add(callback);
    }

    public void removeOnPreferencesUpdateCallback(PreferencesUpdateCallback callback) {
        mPreferencesUpdateCallbackSet.remove(callback);
    }

    /**
     * Registers the Firebase token with the backend, but only for an authorized user and only when
     * the token differs from the one stored in DeviceData. A null token ends the call without
     * doing anything.
     */
    public void sendPushToken() {
        if (mPreferences != null && mPreferences.isAuthorized()) {
            String token = FirebaseInstanceId.getInstance().getToken();
            if (token == null)
                return;

            DeviceData deviceData = FastMoneyApplication.getInjection().getDeviceData();

            // The stored token is compared first, so repeated calls with an unchanged token make
            // no network request.
            if (!token.equals(deviceData.getFirebaseToken())) {
                String deviceId = deviceData.getDeviceId();
                mBackendProvider.sendPushToken(token, deviceId, new DefaultCallback<ResponseBody>() {
                    @Override
                    public void onDataFetched(ResponseBody result) {
                        // The token is saved only after the backend accepts it. If the send fails,
                        // the stored value stays old and the next call sends the token again.
                        deviceData.setFirebaseToken(token);
                    }
                });
            }
        }
    }

    public void getUnsignedAgreements(Callback<java.util.List<LegalAgreement>> callback) {
        mBackendProvider.getUnsignedAgreements(callback);
    }

    public void setAgreements(List<String> agreementIds, boolean updatePdn, String snils, Callback<Boolean> callback) {
        mBackendProvider.setAgreements(agreementIds, updatePdn, snils, callback);
    }

    public void getNotifications(int limit, int offset, Callback<List<Notification>> callback) {
        mBackendProvider.getNotifications(limit, offset, callback);
    }

    public void setNotificationsRead(String messageId, final Callback<ResponseBody> callback) {
        mBackendProvider.setNotificationsRead(messageId, new Callback<ResponseBody>() {
            @Override
            public void onDataFetched(ResponseBody result) {
                // Lowers the count by one without going below zero: a count of 3 becomes 2, while
                // a count of 0 is first decremented to -1 and then clamped back to 0 by Math.max.
                mCountNewNotification = Math.max(0, --mCountNewNotification);
                EventBus.getDefault().post(new NotificationCountEvent(mCountNewNotification));
                callback.onDataFetched(result);
                // The count was only guessed locally, so the real value is re-fetched from the
                // backend afterwards; if it differs, requestNewNotificationsCount posts the
                // correction.
                requestNewNotificationsCount();
            }

            @Override
            public void onError(DataError error) {
                callback.onError(error);
            }
        });
    }

    public void setNotificationsReceived(String messageId, Callback<ResponseBody> callback) {
        mBackendProvider.setNotificationsReceived(messageId, callback);
    }

    /**
     * NotificationCountEvent will be called after changing the `mCountNewNotification` at the time the request starts and/or ends
     */
    public void requestNewNotificationsCount() {
        // A user without preferences or authorization always sees zero, and no backend request is
        // made.
        if (mPreferences == null || !mPreferences.isAuthorized()) {
            EventBus.getDefault().post(new NotificationCountEvent(0));
            return;
        }

        // The cached count is posted right away, so subscribers get a value before the network
        // answers.
        EventBus.getDefault().post(new NotificationCountEvent(mCountNewNotification));
        mBackendProvider.getCountNewNotifications(new Callback<NotificationCount>() {
            @Override
            public void onDataFetched(NotificationCount result) {
                // A null response or a null count is ignored, and an equal count posts nothing, so
                // an event is sent only on a real change.
                if (result != null &&
                        result.getCount() != null &&
                        mCountNewNotification != result.getCount()) {
                    mCountNewNotification = result.getCount();
                    EventBus.getDefault().post(new NotificationCountEvent(mCountNewNotification));
                }
            }

            @Override
            public void onError(DataError error) {
                // On failure a nonzero cached count is kept and nothing is posted. Zero is posted
                // again only when the cached count is already zero.
                if (mCountNewNotification != 0) {
                    return;
                }
                EventBus.getDefault().post(new NotificationCountEvent(0));
            }
        });
    }

    public void createLoan(double amount, int term, boolean toBankingCard, String cardId, boolean wasAutoLoan, Callback<String> callback) {
        // This overload always passes isRefinancing as false.
        mBackendProvider.createLoan(false, amount, term, toBankingCard, cardId, wasAutoLoan, callback);
    }

    public void createLoan(boolean isRefinancing, double amount, int term, boolean toBankingCard, String cardId, Callback<String> callback) {
        // This overload always passes the auto-loan flag as false.
        mBackendProvider.createLoan(isRefinancing, amount, term, toBankingCard, cardId, false, callback);
    }

    public void getApplications(Callback<List<ApplicationLoan>> callback) {
        getApplications(callback, false);
    }

    /**
     * Backend results are written to the database and then read back from it, so callers always
     * receive the database's view of applications. An unauthorized error reaches the caller, while
     * other errors fall back to the stored rows.
     */
    public void getApplications(Callback<List<ApplicationLoan>> callback, boolean force) {
        if (force || mTimeCache.needUpdateApplication()) {
            mBackendProvider.getApplications(new Callback<List<ApplicationLoan>>() {
                @Override
                public void onDataFetched(List<ApplicationLoan> result) {
                    mDatabaseProvider.updateApplications(result);
                    getApplicationFromDataBase(callback);

                    // Stamping happens only on success, so a failed fetch is retried on the next
                    // non-forced call.
                    mTimeCache.setLastUpdateTimeNow(TimeCache.Type.APPLICATION);
                }

                @Override
                public void onError(DataError error) {
                    if (error.isUserUnauhtorized()) {
                        callback.onError(error);
                    } else {
                        getApplicationFromDataBase(callback);
                    }
                }
            });
        } else {
            getApplicationFromDataBase(callback);
        }
    }

    private void getApplicationFromDataBase(Callback<List<ApplicationLoan>> callback) {
        mDatabaseProvider.getApplications(callback);
    }

    public void refuseApplicationLoan(String applicationId, Callback<Void> callback) {
        mBackendProvider.refuseApplication(applicationId, callback);
    }

    public void requestApplicationConstrains(Callback<ApplicationConstrains> callback) {
        mBackendProvider.requestApplicationConstrains(callback);
    }

    public void getLoans(Callback<List<Loan>> callback) {
        getLoans(callback, false);
    }

    /**
     * Unlike applications, loans from the backend are handed to the caller directly after their
     * overdue days are filled in. The database only receives a copy, and backend errors other than
     * unauthorized fall back to the stored loans.
     */
    public void getLoans(Callback<List<Loan>> callback, boolean force) {
        if (force || mTimeCache.needUpdateCurrentLoan()) {
            mBackendProvider.getCurrentLoan(new Callback<List<Loan>>() {
                @Override
                public void onDataFetched(List<Loan> result) {
                    // A null or empty backend result gives the caller an empty list and writes
                    // nothing to the database. The fetch time is still stamped below, so this
                    // counts as a fresh answer.
                    if (result == null || result.size() <= 0) {
                        callback.onDataFetched(Collections.emptyList());
                    } else {
                        updateDaysOverdue(result);
                        mDatabaseProvider.updateAllLoans(result);
                        callback.onDataFetched(result);
                    }

                    mTimeCache.setLastUpdateTimeNow(TimeCache.Type.LOAN);
                }

                @Override
                public void onError(DataError error) {
                    if (error.isUserUnauhtorized()) {
                        callback.onError(error);
                    } else {
                        getLoansFromDb(callback);
                    }
                }
            });
        } else {
            getLoansFromDb(callback);
        }
    }

    private void getLoansFromDb(Callback<List<Loan>> callback) {
        mDatabaseProvider.getLoans(callback);
    }

    /**
     * Computes overdue days only for SOLD or EXPIRED loans, leaving other loans untouched. "Today"
     * is the server date from preferences, or the device clock when preferences are not built yet;
     * it is passed to DateUtils before the loan's expire date.
     */
    private void updateDaysOverdue(List<Loan> result) {
        for (Loan loan :
                result) {
            int status = loan.getStatus();
            if (status == Loan.Status.SOLD || status == Loan.Status.EXPIRED) {
                Date today = mPreferences == null
                        ? new Date()
                        : mPreferences.getServerDate();
                long countDaysOverdue = DateUtils.differenceBetweenTwoDate(today, loan.getExpireDate());
                loan.setCountDaysOverdue(countDaysOverdue);
            }
        }
    }

    public void getCountLoans(Callback<Integer> callback) {
        mDatabaseProvider.getCountLoans(callback);
    }

    public void getLoanCession(String loanId, Callback<LoanCession> callback) {
        mBackendProvider.getLoanCession(loanId, callback);
    }

    public void getCities(Callback<List<City>> callback) {
        getCities(callback, false);
    }

    /**
     * Cities have no unauthorized branch: any backend error, including an authorization failure,
     * falls back to the database copy.
     */
    public void getCities(Callback<List<City>> callback, boolean force) {
        if (force || mTimeCache.needUpdateCities()) {
            mBackendProvider.getCities(new Callback<List<City>>() {
                @Override
                public void onDataFetched(List<City> result) {
                    mDatabaseProvider.updateCities(result);
                    getCitiesFromDataBase(callback);

                    mTimeCache.setLastUpdateTimeNow(TimeCache.Type.CITIES);
                }

                @Override
                public void onError(DataError error) {
                    getCitiesFromDataBase(callback);
                }
            });
        } else {
            getCitiesFromDataBase(callback);
        }
    }

    private void getCitiesFromDataBase(Callback<List<City>> callback) {
        mDatabaseProvider.getCities(callback);
    }

    public void getOffices(int cityId, Callback<List<Office>> callback) {
        getOffices(cityId, callback, false);
    }

    public void getOffices(int cityId, Callback<List<Office>> callback, boolean force) {
        // The null check comes first because mOfficesCityId != cityId unboxes the Integer. For
        // example, if the last fetch was for city 5, a call for 7 goes to the backend, while a
        // call for 5 reads the database unless the office timer has expired.
        if (force || mOfficesCityId == null || mOfficesCityId != cityId || mTimeCache.needUpdateOffices()) {
            mBackendProvider.getOffices(cityId, new Callback<List<Office>>() {
                @Override
                public void onDataFetched(List<Office> result) {
                    // Offices are returned straight from the response, and the database is only
                    // written. The freshness check applies only to the last fetched city, so a
                    // call for another city asks the backend again.
                    mDatabaseProvider.updateOffices(cityId, result);
                    callback.onDataFetched(result);

                    // The city is recorded only after a successful fetch, so a failed fetch for a
                    // new city leaves the previous city as the cached one.
                    mOfficesCityId = cityId;
                    mTimeCache.setLastUpdateTimeNow(TimeCache.Type.OFFICES);
                }

                @Override
                public void onError(DataError error) {
                    // Any backend error falls back to the offices stored for the requested city.
                    getOfficesFromDataBase(cityId, callback);
                }
            });
        } else {
            getOfficesFromDataBase(cityId, callback);
        }
    }

    private void getOfficesFromDataBase(int cityId, Callback<List<Office>> callback) {
        mDatabaseProvider.getOffices(cityId, callback);
    }

    public void getFilteredOffices(int cityId, String text, Callback<List<Office>> callback) {
        // The query is lowercased before the database search; a null text throws
        // NullPointerException here.
        mDatabaseProvider.findOffices(cityId, text.toLowerCase(), callback);
    }

    public void getFilteredCity(String text, Callback<List<City>> callback) {
        // Same lowercasing rule as the office search; null text throws.
        mDatabaseProvider.findCities(text.toLowerCase(), callback);
    }

    public void getCurrentCity(int cityId, Callback<City> callback) {
        mDatabaseProvider.getCurrentCity(cityId, callback);
    }

    public void getOffer(double amount, int term, double repaidAmount, Double insuranceAmount, Callback<String> callback) {
        mBackendProvider.getOffer(amount, term, repaidAmount, insuranceAmount, callback);
    }

    public void getCalculators(ApprovedProduct approvedProduct, Callback<ProductCalculatorContainer> callback) {
        mBackendProvider.getCalculators(approvedProduct, callback);
    }

    public void getPartnerLoanList(Callback<List<PartnerLoan>> callback) {
        mBackendProvider.getPartnerLoanList(callback);
    }

    public void getAcceptCode(Callback<ResponseBody> callback) {
        mBackendProvider.getAcceptCode(callback);
    }

    public void accept(String code, Callback<ResponseBody> callback) {
        mBackendProvider.accept(code, callback);
    }

    public void getPreferences(Callback<Preferences> callback) {
        getPreferences(callback, false);
    }

    /**
     * Returns the last built preferences without any I/O; it is null before the first
     * getPreferences completes.
     */
    public Preferences getCachedPreferences() {
        return mPreferences;
    }

    /**
     * Collapses overlapping refreshes into a single backend request. A non-empty callback list
     * means a request is in flight, so later callers only join the list, and every waiter receives
     * the outcome of that one request.
     */
    public void getPreferences(Callback<Preferences> callback, boolean update) {
        DeviceData deviceData = FastMoneyApplication.getInjection().getDeviceData();
        String deviceId = deviceData.getDeviceId();

        // With no forced update and fresh settings, preferences are rebuilt from the database copy
        // and the waiting list is bypassed entirely.
        if (!update && !mTimeCache.needUpdatePreferences()) {
            getPreferencesFromDb(callback);
            return;
        }

        //the request is already running, so we subscribe to change
        if (!mRequestPreferencesCallbackList.isEmpty()) {
            mRequestPreferencesCallbackList.add(callback);
            return;
        }

        //first time request preferences
        mRequestPreferencesCallbackList.add(callback);
        // The first caller is added to the list before the request starts, which marks the request
        // as running for any caller that arrives before it ends.
        mBackendProvider.getPreferences(deviceId, new Callback<BackendSettings>() {
            @Override
            public void onDataFetched(BackendSettings result) {
                // A null response is replaced with default settings, and those defaults are not
                // stored in the database.
                if (result == null) {
                    result = BackendSettings.defaultSettings();
                } else {
                    mDatabaseProvider.updateBackendSettings(result);
                }

                Preferences preferences = createPreferences(result);

                // The CopyOnWriteArrayList lets this loop iterate while other calls add to the
                // list; all current waiters share the one Preferences object built above.
                for (Callback<Preferences> preferencesCallback :
                        mRequestPreferencesCallbackList) {
                    preferencesCallback.onDataFetched(preferences);
                }

                // Clearing the list ends the in-flight state, so the next call that needs an
                // update starts a new request.
                mRequestPreferencesCallbackList.clear();
                mTimeCache.setLastUpdateTimeNow(TimeCache.Type.PREFERENCES);
            }

            @Override
            public void onError(DataError error) {
                for (Callback<Preferences> preferencesCallback :
                        mRequestPreferencesCallbackList) {
                    // Old-version and unauthorized errors go to every waiter. Other errors still
                    // deliver preferences built from null settings, and each waiter triggers its
                    // own rebuild and listener notification.
                    if (error.isOldVersionError() || error.isUserUnauhtorized()) {
                        preferencesCallback.onError(error);
                    } else {
                        preferencesCallback.onDataFetched(createPreferences(null));
                    }
                }
                // No time is stamped on failure, so the next non-forced call asks the backend
                // again.
                mRequestPreferencesCallbackList.clear();
            }
        });
    }

    private void getPreferencesFromDb(Callback<Preferences> callback) {
        mDatabaseProvider.getBackendSettings(new Callback<BackendSettings>() {

            @Override
            public void onDataFetched(BackendSettings result) {
                Preferences preferences = createPreferences(result);
                callback.onDataFetched(preferences);
            }

            @Override
            public void onError(DataError error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Replaces the shared mPreferences, tells listeners, and then requests server time if none is
     * known. Every path that produces Preferences goes through here, so listeners fire on each
     * build.
     */
    private Preferences createPreferences(BackendPreferences result) {
        mPreferences = FastMoneyApplication.getInjection().getPreferencesFactory().create(result);
        onPreferenceUpdated();
        // This runs after the listeners are notified; when the time arrives later, the listeners
        // are notified a second time.
        updateLocalServerTime();
        return mPreferences;
    }

    private void onPreferenceUpdated() {
        // Listeners are never called with null.
        if (mPreferences == null) {
            return;
        }
        for (PreferencesUpdateCallback callback :
                mPreferencesUpdateCallbackSet) {
            callback.onPreferencesUpdated(mPreferences);
        }
    }


    public void getQuiz(Callback<Quiz> callback) {
        mBackendProvider.getQuiz(callback);
    }

    public void sendQuiz(Integer rate, String rateText, boolean rejected, String quizId, Callback<Boolean> callback) {
        mBackendProvider.sendQuiz(rate, rateText, rejected, quizId, callback);
    }

    public void getFastCard(Callback<FastCard> callback) {
        getFastCard(callback, false);
    }

    /**
     * Follows the applications pattern: the backend result is saved, then re-read through
     * getFastCardFromDataBase so it gets the server date. Non-auth errors fall back to the stored
     * card.
     */
    public void getFastCard(Callback<FastCard> callback, boolean force) {
        if (force || mTimeCache.needUpdateFastCard()) {
            mBackendProvider.getFastCard(new Callback<FastCard>() {
                @Override
                public void onDataFetched(FastCard result) {
                    mDatabaseProvider.updateFastCard(result);
                    getFastCardFromDataBase(callback);

                    mTimeCache.setLastUpdateTimeNow(TimeCache.Type.FAST_CARD);
                }

                @Override
                public void onError(DataError error) {
                    if (error.isUserUnauhtorized()) {
                        callback.onError(error);
                    } else {
                        getFastCardFromDataBase(callback);
                    }
                }
            });
        } else {
            getFastCardFromDataBase(callback);
        }
    }

    private void getFastCardFromDataBase(Callback<FastCard> callback) {
        mDatabaseProvider.getFastCard(new Callback<FastCard>() {

            @Override
            public void onDataFetched(FastCard result) {
                // The stored card gets the current server date attached when both the preferences
                // and the card exist; a null card is passed on as null.
                if (mPreferences != null && result != null)
                    result.setServerDate(mPreferences.getServerDate());
                callback.onDataFetched(result);
            }

            @Override
            public void onError(DataError error) {
                callback.onError(error);
            }
        });
    }

    public void getBankCardsChain(Callback<BankCardsChain> callback) {
        mBackendProvider.getBankCardsChain(callback);
    }

    public void requestAddBankCard(Callback<CardUrls> callback) {
        mBackendProvider.requestAddBankCard(callback);
    }

    public void updateBankCard(String id, String name, Callback<Void> callback) {
        mBackendProvider.updateBankCard(id, name, callback);
    }

    public void deleteBankCard(Card card, Callback<Void> callback) {
        mBackendProvider.deleteBankCard(card, callback);
    }

    /**
     * Looks for the current loan in the database first, passing ACTIVE before EXPIRED to
     * firstOrNullOrdered. Only when no such loan is stored does it ask the backend for current
     * loans and pick the same way, then requests that loan's debt. The backend list is not saved
     * here.
     */
    public void getCurrentDebt(Callback<Debt> callback) {
        mDatabaseProvider.getLoans(new Callback<List<Loan>>() {
            @Override
            public void onDataFetched(List<Loan> result) {
                Loan activeLoan = Loan.firstOrNullOrdered(result, Loan.Status.ACTIVE,
                        Loan.Status.EXPIRED);
                if (activeLoan == null) {
                    mBackendProvider.getCurrentLoan(new Callback<List<Loan>>() {
                        @Override
                        public void onDataFetched(List<Loan> serviceLoans) {
                            Loan firstActiveLoanInService = Loan.firstOrNullOrdered(serviceLoans,
                                    Loan.Status.ACTIVE, Loan.Status.EXPIRED);
                            if (firstActiveLoanInService == null) {
                                // Neither the database nor the backend has an active or expired
                                // loan, so the caller gets null rather than an error.
                                callback.onDataFetched(null);
                                return;
                            }
                            getDebt(firstActiveLoanInService, callback);
                        }

                        @Override
                        public void onError(DataError error) {
                            callback.onError(error);
                        }
                    });
                } else {
                    getDebt(activeLoan, callback);
                }
            }

            @Override
            public void onError(DataError error) {
                callback.onError(error);
            }
        });
    }

    public void getDebt(Loan loan, Callback<Debt> callback) {
        // The loan id is wrapped in LoanId and sent together with the loan's sold-but-payable
        // flag.
        mBackendProvider.getDebt(new LoanId(loan.getId()), loan.isSoldLoanCanBePayed(), callback);
    }

    /**
     * Number of days after signing during which only the simple stored debt sum is used.
     */
    private static final int DIFF_ANNUITY_PAYMENT_DAYS = 14;

    public void requestDebtSum(Loan loan, Date currentDate, Callback<DebtSum> callback) {
        // A null current date gives a duration of 0, and the condition below also sends that case
        // to the simple sum. For example, a difference of 14 gives the simple sum, while 15 goes
        // on to the early-repayment or next-payment path.
        long loanDuration = currentDate != null ? DateUtils.differenceBetweenTwoDate(currentDate, loan.getSignedDate()) : 0;
        if (currentDate == null || loanDuration <= DIFF_ANNUITY_PAYMENT_DAYS) {
            requestSimpleDebtSum(loan, callback);
            return;
        }
        requestEarlyOrSumNextRepaymentDebtSum(loan, currentDate, callback);
    }

    /**
     * Answers synchronously from the loan's own debt sum; a missing sum yields a null result
     * rather than an error.
     */
    private void requestSimpleDebtSum(Loan loan, Callback<DebtSum> callback) {
        Double sum = loan.getDebtSum();
        if (sum != null) {
            callback.onDataFetched(new DebtSum(sum, DebtSum.Type.SIMPLE));
        } else {
            callback.onDataFetched(null);
        }
    }

    /**
     * Only installment loans ask the backend for an early-repayment sum. A null response or null
     * sum falls through to the next-payment step, but a backend error goes straight to the caller
     * with no fallback.
     */
    private void requestEarlyOrSumNextRepaymentDebtSum(Loan loan, Date currentDate, Callback<DebtSum> callback) {
        if (loan.getProgramType() == ProgramType.INSTALLMENT) {
            mBackendProvider.getEarlyRepayment(loan.getId(), new Callback<EarlyRepayment>() {
                @Override
                public void onDataFetched(EarlyRepayment result) {
                    if (result == null || result.getSum() == null) {
                        requestNextPaymentOrSimpleDebtSum(loan, currentDate, callback);
                    } else {
                        callback.onDataFetched(new DebtSum(result.getSum(), DebtSum.Type.EARLY_REPAYMENT, result.getDate()));
                    }

                }

                @Override
                public void onError(DataError error) {
                    callback.onError(error);
                }
            });
        } else {
            requestNextPaymentOrSimpleDebtSum(loan, currentDate, callback);
        }
    }

    private void requestNextPaymentOrSimpleDebtSum(Loan loan, Date currentDate, Callback<DebtSum> callback) {
        // Non-installment loans, and installment loans without annuity data, use the stored simple
        // sum. Otherwise the full prepayment of the next payment after currentDate is used, and
        // null is returned when there is no such payment.
        if (loan.getProgramType() != ProgramType.INSTALLMENT || loan.getAnnuityPayment() == null) {
            requestSimpleDebtSum(loan, callback);
        } else {
            PaymentDetail paymentDetail = loan.getNextPayment(currentDate);
            if (paymentDetail == null) {
                callback.onDataFetched(null);
            } else {
                callback.onDataFetched(new DebtSum(paymentDetail.getFullPrepayment(), DebtSum.Type.NEXT_FULL_PREPAYMENT));
            }
        }
    }

    public void getInterestRate(String id, Callback<InterestResult> callback) {
        mBackendProvider.getInterestRate(id, callback);
    }

    public void getInterestRateList(String id, Callback<List<InterestRate>> callback) {
        mBackendProvider.getInterestRateList(id, callback);
    }

    public void updateLoan(Loan loan) {
        mDatabaseProvider.updateLoan(loan);
    }

    public void updateApplications(List<ApplicationLoan> applications) {
        mDatabaseProvider.updateApplications(applications);
    }

    public void getServerTime(final Callback<ServerTime> callback) {
        // When both the server and Moscow times are already known, they are returned without a
        // network call.
        Date time = mTimeProvider.getTime(TimeProvider.TimeLocal.SERVER);
        Date nowCurrentTime = mTimeProvider.getTime(TimeProvider.TimeLocal.MOSCOW);
        if (time != null && nowCurrentTime != null) {
            callback.onDataFetched(new ServerTime(time, nowCurrentTime));
            return;
        }

        mBackendProvider.getServerTime(new Callback<ServerTime>() {
            @Override
            public void onDataFetched(ServerTime result) {
                // The fetched time is recorded and listeners are notified only when preferences
                // exist; the caller receives the result either way.
                if (mPreferences != null) {
                    mTimeProvider.setGlobalTime(result.getServerDate());
                    onPreferenceUpdated();
                }
                callback.onDataFetched(result);
            }

            @Override
            public void onError(DataError error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Update local server time without break application
     * launches when preferences are created if time is not initialized
     */
    private void updateLocalServerTime() {
        // Runs only while the server time is unknown, so rebuilding preferences does not request
        // the time again once it is set.
        Date time = mTimeProvider.getTime(TimeProvider.TimeLocal.SERVER);
        if (time != null) {
            return;
        }

        // DefaultCallback is used because there is no caller to report to. A failure leaves the
        // time unset, and the next preferences build tries again.
        mBackendProvider.getServerTime(new DefaultCallback<ServerTime>() {
            @Override
            public void onDataFetched(ServerTime result) {
                if (mPreferences != null) {
                    mTimeProvider.setGlobalTime(result.getServerDate());
                    onPreferenceUpdated();
                }
            }
        });
    }

    public void getDocument(Callback<List<Document>> callback) {
        getDocument(callback, false);
    }

    /**
     * Backend documents are stamped, saved and returned directly to the caller. An unauthorized
     * error is forwarded, and other errors fall back to the stored documents.
     */
    public void getDocument(Callback<List<Document>> callback, boolean force) {
        if (force || mTimeCache.needUpdateDocuments()) {
            mBackendProvider.getDocuments(new Callback<List<Document>>() {
                @Override
                public void onDataFetched(List<Document> result) {
                    mTimeCache.setLastUpdateTimeNow(TimeCache.Type.DOCUMENTS);
                    mDatabaseProvider.updateDocuments(result);
                    callback.onDataFetched(result);
                }

                @Override
                public void onError(DataError error) {
                    if (error.isUserUnauhtorized()) {
                        callback.onError(error);
                    } else {
                        getDocumentsFromDb(callback);
                    }
                }
            });
        } else {
            getDocumentsFromDb(callback);
        }
    }

    private void getDocumentsFromDb(Callback<List<Document>> callback) {
        mDatabaseProvider.getDocuments(callback);
    }

    public void getIndividualDocuments(Callback<List<IndividualDocument>> callback) {
        mBackendProvider.getIndividualDocuments(callback);
    }

    public void getIndividualDocumentFile(String id, Callback<IndividualDocumentFile> callback) {
        mBackendProvider.getIndividualDocumentFile(id, callback);
    }

    public void getProlongationAvailable(String loanId, Callback<ProlongationAvailable> callback) {
        mBackendProvider.getProlongationAvailable(loanId, callback);
    }

    public void getProlongationOffer(String loanId, String prolongationDate, Callback<ProlongationOffer> callback) {
        mBackendProvider.getProlongationOffer(loanId, prolongationDate, callback);
    }

    public void clearLoansApplications(Callback<Void> callback) {
        // Resetting these two stamps makes the next getApplications and getLoans go to the backend
        // even without force.
        mTimeCache.resetUpdateTime(TimeCache.Type.APPLICATION, TimeCache.Type.LOAN);
        mDatabaseProvider.clearLoansApplications(callback);
    }

    /**
     * Clears the database and resets the listed freshness stamps, so later reads refetch. The
     * notification count is zeroed and posted only when the clear succeeds.
     */
    public void clearDataBase(Callback<Void> callback) {
        mDatabaseProvider.clearDataBase(new Callback<Void>() {
            @Override
            public void onDataFetched(Void result) {
                // init notification count
                mCountNewNotification = 0;
                EventBus.getDefault().post(new NotificationCountEvent(0));
                callback.onDataFetched(result);
            }

            @Override
            public void onError(DataError error) {
                callback.onError(error);
            }
        });
        // The stamps are reset as soon as the clear is started, without waiting for its callback,
        // so they are reset even if the clear fails.
        mTimeCache.resetUpdateTime(TimeCache.Type.APPLICATION,
                TimeCache.Type.CITIES,
                TimeCache.Type.FAST_CARD,
                TimeCache.Type.LOAN,
                TimeCache.Type.OFFICES,
                TimeCache.Type.PREFERENCES,
                TimeCache.Type.PAYMENT_HISTORY,
                TimeCache.Type.USER_SETTINGS,
                TimeCache.Type.LAST_SMEV_REGISTRATION);
    }

    public void getAnnuityPayment(Loan loan, Callback<AnnuityPayment> callback) {
        // Like getRegisterSummary and getLoanParameters below, this sends the loan id with its
        // sold-but-payable flag.
        mBackendProvider.getAnnuityPayment(loan.getId(), loan.isSoldLoanCanBePayed(), callback);
    }

    public void getRegisterSummary(Loan loan, Callback<RegisterSummary> callback) {
        mBackendProvider.getRegisterSummary(loan.getId(), loan.isSoldLoanCanBePayed(), callback);
    }

    public void getLoanParameters(Loan loan, Callback<LoanParameters> callback) {
        mBackendProvider.getLoanParameters(loan.getId(), loan.isSoldLoanCanBePayed(), callback);
    }


    public void requestCreateIndividualConditions(NewLoanParameters parameters, Callback<StatusCodeBody> callback) {
        mBackendProvider.requestCreateIndividualConditions(parameters, callback);
    }

    public void requestGeneralIndividualConditions(String applicationId, Callback<IndividualConditions> callback) {
        mBackendProvider.requestGeneralIndividualConditions(applicationId, callback);
    }

    public void requestIndividualConditions(String applicationId, Callback<IndividualConditions> callback) {
        mBackendProvider.requestIndividualConditions(applicationId, callback);
    }

    public void sendAttemptLoanOnFastCard(Callback<Void> callback) {
        mBackendProvider.sendAttemptLoanOnFastCard(callback);
    }

    public void requestRefinanceDialogText(String loanId, Callback<Text> callback) {
        mBackendProvider.requestRefinanceDialogText(loanId, callback);
    }

    /**
     * The local application row is deleted only after the backend confirms; on error the row stays
     * and the error is forwarded.
     */
    public void markApplicationWatched(ApplicationLoan item, Callback<Void> callback) {
        mBackendProvider.markApplicationWatched(item, new DefaultCallback<Void>() {
            @Override
            public void onDataFetched(Void result) {
                mDatabaseProvider.deleteApplication(item);
                callback.onDataFetched(result);
            }

            @Override
            public void onError(DataError error) {
                callback.onError(error);
            }
        });
    }

    public void checkAutoLoan(Callback<Boolean> callback) {
        mBackendProvider.checkAutoLoan(callback);
    }

    /**
     * Implemented by listeners registered with addOnPreferencesUpdateCallback. It is called with
     * the current non-null preferences after each build and after each server-time update.
     */
    public interface PreferencesUpdateCallback {
        void onPreferencesUpdated(Preferences preferences);
    }
}
