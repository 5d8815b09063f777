/*
 * Defines the local storage operations for cities, offices, loans, payment history, applications,
 * documents, settings and the fast card. Every method is marked @WorkerThread, so callers must not
 * invoke any of them on the main thread. Reads hand their result to a Callback instead of
 * returning it. Writes return nothing and take no callback, while the two clear methods report
 * completion through Callback<Void>.
 */
package ru.solvidor.app.data;

import androidx.annotation.WorkerThread;

import java.util.List;

import ru.solvidor.app.data.callbacks.Callback;
import ru.solvidor.app.model.BackendSettings;
import ru.solvidor.app.model.City;
import ru.solvidor.app.model.Document;
import ru.solvidor.app.model.Office;
import ru.solvidor.app.model.UserSettings;
import ru.solvidor.app.model.application_loan.ApplicationLoan;
import ru.solvidor.app.model.application_loan.Loan;
import ru.solvidor.app.model.cards.FastCard;
import ru.solvidor.app.model.payment.PaymentHistory;

public interface DatabaseProvider {

    @WorkerThread
    void findCities(String text, Callback<List<City>> callback);

    @WorkerThread
    void getCurrentCity(int cityId, Callback<City> callback);

    @WorkerThread
    void getCities(Callback<List<City>> callback);

    @WorkerThread
    void updateCities(List<City> cities);

    /**
     * The office lookup, list and update methods are all scoped by a city id.
     */
    @WorkerThread
    void findOffices(int cityId, String officeName, Callback<List<Office>> callback);

    @WorkerThread
    void getOffices(int cityId, Callback<List<Office>> callback);

    @WorkerThread
    void updateOffices(int cityId, List<Office> offices);

    @WorkerThread
    void getCountLoans(Callback<Integer> callback);

    @WorkerThread
    void updateAllLoans(List<Loan> listLoan);

    @WorkerThread
    void updateLoan(Loan loan);

    @WorkerThread
    void updatePaymentHistory(List<PaymentHistory> listHistory);

    @WorkerThread
    void getLoans(Callback<List<Loan>> callback);

    /**
     * Unlike the other reads, the callback comes first here, before the loan whose history is
     * read.
     */
    @WorkerThread
    void getPaymentHistories(Callback<List<PaymentHistory>> callback, Loan loan);

    @WorkerThread
    void clearDataBase(Callback<Void> callback);

    /**
     * Reports completion through a Void callback, as clearDataBase does.
     */
    @WorkerThread
    void clearLoansApplications(Callback<Void> callback);

    @WorkerThread
    void getUserSettings(Callback<UserSettings> callback);

    @WorkerThread
    void updateUserSettings(UserSettings userSettings);

    @WorkerThread
    void updateDocuments(List<Document> documentList);

    @WorkerThread
    void getDocuments(Callback<List<Document>> callback);

    @WorkerThread
    void getApplications(Callback<List<ApplicationLoan>> callback);

    @WorkerThread
    void updateApplications(List<ApplicationLoan> listApplication);

    @WorkerThread
    void updateBackendSettings(BackendSettings backendSettings);

    @WorkerThread
    void getBackendSettings(Callback<BackendSettings> callback);

    @WorkerThread
    void updateFastCard(FastCard fastCard);

    @WorkerThread
    void getFastCard(Callback<FastCard> callback);

    @WorkerThread
    void deleteApplication(ApplicationLoan application);
}
