/*
 * Gives the app its local store by sending each DatabaseProvider call to one of nine DAOs taken
 * once from the shared DatabaseHelper in the constructor. Each method wraps its DAO work in an
 * anonymous DatabaseAsyncTask whose runTask body does the query and which is started with
 * execute(). Read methods hand the caller's Callback to the task. Most write methods pass null
 * instead, so their caller gets nothing back. Many "update" methods replace a whole table by
 * deleting its rows before inserting the new list.
 */
package ru.solvidor.app;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import ru.solvidor.app.data.DatabaseProvider;
import ru.solvidor.app.data.callbacks.Callback;
import ru.solvidor.app.data.database.ApplicationDao;
import ru.solvidor.app.data.database.BackendSettingsDao;
import ru.solvidor.app.data.database.CityDao;
import ru.solvidor.app.data.database.DatabaseAsyncTask;
import ru.solvidor.app.data.database.DatabaseHelper;
import ru.solvidor.app.data.database.DocumentsDao;
import ru.solvidor.app.data.database.FastCardDao;
import ru.solvidor.app.data.database.HelperFactory;
import ru.solvidor.app.data.database.LoanDao;
import ru.solvidor.app.data.database.OfficeDao;
import ru.solvidor.app.data.database.PaymentHistoryDao;
import ru.solvidor.app.data.database.UserSettingsDao;
import ru.solvidor.app.keystore.KeyStoreManager;
import ru.solvidor.app.model.BackendSettings;
import ru.solvidor.app.model.City;
import ru.solvidor.app.model.Document;
import ru.solvidor.app.model.Office;
import ru.solvidor.app.model.UserSettings;
import ru.solvidor.app.model.application_loan.ApplicationLoan;
import ru.solvidor.app.model.application_loan.Loan;
import ru.solvidor.app.model.cards.FastCard;
import ru.solvidor.app.model.payment.PaymentHistory;

/**
 * The DAO fields are set only in the constructor and are then read from inside every task's
 * runTask body.
 */
public class DatabaseProviderImpl implements DatabaseProvider {

    private OfficeDao mOfficeDao;
    private CityDao mCityDao;
    private BackendSettingsDao mBackendSettingsDao;
    private PaymentHistoryDao mPaymentHistoryDao;
    private FastCardDao mFastCardDao;
    private LoanDao mLoanDao;
    private ApplicationDao mApplicationDao;
    private DocumentsDao mDocumentsDao;
    private UserSettingsDao mUserSettingsDao;
    /**
     * Kept so the constructor can hand it to the FastCardDao.
     */
    private KeyStoreManager mKeyStoreManager;

    /**
     * HelperFactory.getHelper() must already be able to return a helper.
     * FastMoneyApplication.onCreate calls HelperFactory.setHelper before it builds InjectionImpl,
     * and InjectionImpl is what creates this provider.
     */
    public DatabaseProviderImpl(KeyStoreManager keyStoreManager) {
        mKeyStoreManager = keyStoreManager;
        try {
            DatabaseHelper mDatabaseHelper = HelperFactory.getHelper();
            mOfficeDao = mDatabaseHelper.getOfficeDao();
            mCityDao = mDatabaseHelper.getCityDao();
            mBackendSettingsDao = mDatabaseHelper.getBackendSettingsDao();
            mPaymentHistoryDao = mDatabaseHelper.getPaymentInfoDao();
            mFastCardDao = mDatabaseHelper.getFastCardDao();
            // The key store manager is attached here, before any fast card task can run, so that
            // every later getFastCard or updateFastCard task uses a DAO that already holds it.
            mFastCardDao.setKeyStoreManager(mKeyStoreManager);
            mLoanDao = mDatabaseHelper.getLoanDao();
            mApplicationDao = mDatabaseHelper.getApplicationDao();
            mDocumentsDao = mDatabaseHelper.getDocumentsDao();
            mUserSettingsDao = mDatabaseHelper.getUserSettingsDao();
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void getOffices(int cityId, Callback<List<Office>> callback) {
        // The callback goes to the task, and runTask supplies the offices stored for cityId.
        new DatabaseAsyncTask<List<Office>>(callback) {
            @Override
            protected List<Office> runTask() throws SQLException {
                return mOfficeDao.getOfficesByCityId(cityId);
            }
        }.execute();
    }

    @Override
    public void updateOffices(int cityId, List<Office> offices) {
        // No callback is passed and runTask returns null, so the caller is never told whether the
        // replacement succeeded.
        new DatabaseAsyncTask<List<Office>>(null) {
            @Override
            protected List<Office> runTask() throws SQLException {
                // Deleting the city's offices first makes the stored set for cityId match the
                // given list, rather than merging it with the old rows. Offices of other cities
                // are not touched.
                mOfficeDao.deleteOfficesByCityId(cityId);
                mOfficeDao.addOffices(offices);
                return null;
            }
        }.execute();
    }

    @Override
    public void getCities(Callback<List<City>> callback) {
        new DatabaseAsyncTask<List<City>>(callback) {
            @Override
            protected List<City> runTask() throws SQLException {
                return mCityDao.getAllCities();
            }
        }.execute();
    }

    @Override
    public void updateCities(List<City> cities) {
        // Cities are added without clearing the table first. The second step then prunes offices.
        new DatabaseAsyncTask<List<City>>(null) {
            @Override
            protected List<City> runTask() throws SQLException {
                mCityDao.addCities(cities);
                // The DeleteBuilder targets the office table, not the city table.
                DeleteBuilder del = mOfficeDao.deleteBuilder();
                // The subquery selects every id still in the city table, and offices whose cityId
                // is not among them are deleted. Example: if the city table holds ids 1 and 2, an
                // office with cityId 3 is removed and offices with cityId 1 or 2 stay.
                del.where().notIn("cityId", mCityDao.queryBuilder().selectColumns("id"));
                del.delete();
                return null;
            }
        }.execute();
    }

    @Override
    public void findCities(String query, Callback<List<City>> callback) {
        new DatabaseAsyncTask<List<City>>(callback) {
            @Override
            protected List<City> runTask() throws SQLException {
                return mCityDao.searchCities(query);
            }
        }.execute();
    }

    @Override
    public void findOffices(int cityId, String query, Callback<List<Office>> callback) {
        new DatabaseAsyncTask<List<Office>>(callback) {
            @Override
            protected List<Office> runTask() throws SQLException {
                return mOfficeDao.searchOffices(cityId, query);
            }
        }.execute();
    }

    @Override
    public void getCurrentCity(int cityId, Callback<City> callback) {
        new DatabaseAsyncTask<City>(callback) {
            @Override
            protected City runTask() throws SQLException {
                // Looks up a single City by its id instead of returning a list.
                return mCityDao.searchCity(cityId);
            }
        }.execute();
    }

    @Override
    public void updateBackendSettings(BackendSettings settings) {
        new DatabaseAsyncTask<BackendSettings>(null) {
            @Override
            protected BackendSettings runTask() throws SQLException {
                // Clearing all rows before adding the new one keeps at most the settings from the
                // latest call in the table, assuming addBackendSettings stores one row.
                mBackendSettingsDao.deleteAllBackendSettings();
                mBackendSettingsDao.addBackendSettings(settings);
                return null;
            }
        }.execute();
    }

    @Override
    public void getBackendSettings(Callback<BackendSettings> callback) {
        new DatabaseAsyncTask<BackendSettings>(callback) {
            @Override
            protected BackendSettings runTask() throws SQLException {
                return mBackendSettingsDao.getBackendSettings();
            }
        }.execute();
    }

    @Override
    public void getFastCard(Callback<FastCard> callback) {
        new DatabaseAsyncTask<FastCard>(callback) {
            @Override
            protected FastCard runTask() throws SQLException {
                return mFastCardDao.getFastCard();
            }
        }.execute();
    }

    @Override
    public void getPaymentHistories(Callback<List<PaymentHistory>> callback, Loan loan) {
        new DatabaseAsyncTask<List<PaymentHistory>>(callback) {
            @Override
            protected List<PaymentHistory> runTask() throws SQLException {
                return mPaymentHistoryDao.getPaymentHistories(loan);
            }
        }.execute();
    }

    @Override
    public void updatePaymentHistory(final List<PaymentHistory> data) {
        new DatabaseAsyncTask<FastCard>(null) {
            @Override
            protected FastCard runTask() throws SQLException {
                // Every stored payment history is deleted, not only the rows for one loan, and
                // then the new list is inserted.
                mPaymentHistoryDao.deleteAllPaymentHistory();
                mPaymentHistoryDao.addHistory(data);
                return null;
            }
        }.execute();
    }

    @Override
    public void getUserSettings(Callback<UserSettings> callback) {
        new DatabaseAsyncTask<UserSettings>(callback) {
            @Override
            protected UserSettings runTask() throws SQLException {
                return mUserSettingsDao.getSettings();
            }
        }.execute();
    }

    @Override
    public void updateUserSettings(UserSettings settings) {
        // The settings are passed straight to updateSettings, with no separate delete step.
        new DatabaseAsyncTask<Void>(null) {
            @Override
            protected Void runTask() throws SQLException {
                mUserSettingsDao.updateSettings(settings);
                return null;
            }
        }.execute();
    }

    @Override
    public void updateFastCard(FastCard fastCard) {
        new DatabaseAsyncTask<FastCard>(null) {
            @Override
            protected FastCard runTask() throws SQLException {
                // Deleting the old card before adding the new one stops a second card from sitting
                // next to it.
                mFastCardDao.deleteFastCard();
                mFastCardDao.addFastCard(fastCard);
                return null;
            }
        }.execute();
    }

    @Override
    public void getLoans(Callback<List<Loan>> callback) {
        new DatabaseAsyncTask<List<Loan>>(callback) {
            @Override
            protected List<Loan> runTask() throws SQLException {
                return mLoanDao.getLoans();
            }
        }.execute();
    }

    @Override
    public void updateAllLoans(List<Loan> loans) {
        new DatabaseAsyncTask<Loan>(null) {
            @Override
            protected Loan runTask() throws SQLException {
                // Every stored loan is replaced by the given list.
                mLoanDao.deleteAllLoans();
                mLoanDao.addLoans(loans);
                return null;
            }
        }.execute();
    }

    @Override
    public void updateLoan(Loan loan) {
        new DatabaseAsyncTask<Loan>(null) {
            @Override
            protected Loan runTask() throws SQLException {
                // Reuses addLoans by wrapping the loan in an immutable one-element list. Unlike
                // updateAllLoans, no loans are deleted first.
                mLoanDao.addLoans(Collections.singletonList(loan));
                return null;
            }
        }.execute();
    }

    @Override
    public void getCountLoans(Callback<Integer> callback) {
        new DatabaseAsyncTask<Integer>(callback) {
            @Override
            protected Integer runTask() throws SQLException {
                // Hands the callback whatever count getCountLoans reads from the loan table.
                return mLoanDao.getCountLoans();
            }
        }.execute();
    }

    @Override
    public void getApplications(Callback<List<ApplicationLoan>> callback) {
        new DatabaseAsyncTask<List<ApplicationLoan>>(callback) {
            @Override
            protected List<ApplicationLoan> runTask() throws SQLException {
                return mApplicationDao.getApplication();
            }
        }.execute();
    }

    @Override
    public void updateApplications(final List<ApplicationLoan> list) {
        new DatabaseAsyncTask<List<ApplicationLoan>>(null) {
            @Override
            protected List<ApplicationLoan> runTask() throws SQLException {
                // Every stored application is replaced by the given list.
                mApplicationDao.deleteAllApplications();
                mApplicationDao.addApplications(list);
                return null;
            }
        }.execute();
    }

    @Override
    public void deleteApplication(ApplicationLoan item) {
        new DatabaseAsyncTask<ApplicationLoan>(null) {
            @Override
            protected ApplicationLoan runTask() throws SQLException {
                // Only the row whose id matches item.getId() is removed.
                mApplicationDao.deleteById(item.getId());
                return null;
            }
        }.execute();
    }

    @Override
    public void getDocuments(Callback<List<Document>> callback) {
        new DatabaseAsyncTask<List<Document>>(callback) {
            @Override
            protected List<Document> runTask() throws SQLException {
                return mDocumentsDao.getDocuments();
            }
        }.execute();
    }

    @Override
    public void updateDocuments(final List<Document> documents) {
        new DatabaseAsyncTask<List<Document>>(null) {
            @Override
            protected List<Document> runTask() throws SQLException {
                // Every stored document is replaced by the given list.
                mDocumentsDao.deleteDocuments();
                mDocumentsDao.addDocuments(documents);
                return null;
            }
        }.execute();
    }

    @Override
    public void clearLoansApplications(Callback<Void> callback) {
        // Unlike the other writers, this one takes a callback, so the caller can wait for the
        // clear to finish. Only the loan and application tables are emptied: loans first, then
        // applications.
        new DatabaseAsyncTask<Void>(callback) {
            @Override
            protected Void runTask() throws SQLException {
                mLoanDao.deleteAllLoans();
                mApplicationDao.deleteAllApplications();
                return null;
            }
        }.execute();
    }

    @Override
    public void clearDataBase(Callback<Void> callback) {
        // Fetches the helper again from HelperFactory instead of using the cached DAOs. The work
        // is left to DatabaseHelper.clearDataBase.
        new DatabaseAsyncTask<Void>(callback) {
            @Override
            protected Void runTask() throws SQLException {
                HelperFactory.getHelper().clearDataBase();
                return null;
            }
        }.execute();
    }
}
