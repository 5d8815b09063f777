/*
 * Owns the SQLite database file and hands out one lazily created DAO per entity, all sharing the
 * helper's connection source. The schema is never migrated: any version change, up or down, drops
 * all nine tables and recreates them through onCreate, so stored rows are lost. clearDataBase
 * resets six tables and keeps Office, City and Document rows.
 */
package ru.solvidor.app.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import ru.solvidor.app.model.BackendSettings;
import ru.solvidor.app.model.City;
import ru.solvidor.app.model.Document;
import ru.solvidor.app.model.Office;
import ru.solvidor.app.model.UserSettings;
import ru.solvidor.app.model.application_loan.ApplicationLoan;
import ru.solvidor.app.model.application_loan.Loan;
import ru.solvidor.app.model.cards.FastCard;
import ru.solvidor.app.model.payment.PaymentHistory;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = DatabaseHelper.class.getSimpleName();
    /**
     * Name of the SQLite file in the app's databases directory.
     */
    private static final String DATABASE_NAME = "fast_money.db";
    /**
     * Changing this number makes each existing install run onUpgrade or onDowngrade, wiping every
     * table.
     */
    private static final int DATABASE_VERSION = 26;

    private OfficeDao mOfficeDao;
    private CityDao mCityDao;
    private BackendSettingsDao mBackendSettingsDao;
    private PaymentHistoryDao mPaymentHistoryDao;
    private FastCardDao mFastCardDao;
    private LoanDao mLoanDao;
    private ApplicationDao mApplicationDao;
    private DocumentsDao mDocumentsDao;
    private UserSettingsDao mUserSettingsDao;

    public DatabaseHelper(Context context) {
        // Passing null uses SQLite's default cursor factory.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Creates the nine entity tables on a fresh database; a failure is rethrown unchecked because
     * this override cannot declare SQLException.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Office.class);
            TableUtils.createTable(connectionSource, City.class);
            TableUtils.createTable(connectionSource, BackendSettings.class);
            TableUtils.createTable(connectionSource, PaymentHistory.class);
            TableUtils.createTable(connectionSource, FastCard.class);
            TableUtils.createTable(connectionSource, Loan.class);
            TableUtils.createTable(connectionSource, ApplicationLoan.class);
            TableUtils.createTable(connectionSource, Document.class);
            TableUtils.createTable(connectionSource, UserSettings.class);
        } catch (SQLException e) {
            Log.e(TAG, "error creating DB " + DATABASE_NAME);
            throw new RuntimeException(e);
        }
    }

    /**
     * The version pair is not inspected: whatever the versions, every upgrade drops all nine
     * tables and recreates them, discarding stored rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int i, int i1) {
        try {
            // The true flag tells dropTable to ignore errors, so a table absent from an older
            // schema does not abort the upgrade.
            TableUtils.dropTable(connectionSource, Office.class, true);
            TableUtils.dropTable(connectionSource, City.class, true);
            TableUtils.dropTable(connectionSource, BackendSettings.class, true);
            TableUtils.dropTable(connectionSource, PaymentHistory.class, true);
            TableUtils.dropTable(connectionSource, FastCard.class, true);
            TableUtils.dropTable(connectionSource, Loan.class, true);
            TableUtils.dropTable(connectionSource, ApplicationLoan.class, true);
            TableUtils.dropTable(connectionSource, Document.class, true);
            TableUtils.dropTable(connectionSource, UserSettings.class, true);
            // Recreation reuses onCreate, so a table added there needs its drop here and in
            // onDowngrade too, or createTable would meet an existing table and fail.
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            Log.e(TAG, "error upgrading db " + DATABASE_NAME + "from ver " + i);
            throw new RuntimeException(e);
        }
    }

    /**
     * Same wipe-and-recreate as onUpgrade, run when the installed database carries a newer version
     * than this code.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Wraps the database being opened because this signature does not provide a
            // connection source, and the helper's one would reopen the database.
            ConnectionSource connectionSource = new AndroidConnectionSource(db);
            TableUtils.dropTable(connectionSource, Office.class, true);
            TableUtils.dropTable(connectionSource, City.class, true);
            TableUtils.dropTable(connectionSource, BackendSettings.class, true);
            TableUtils.dropTable(connectionSource, PaymentHistory.class, true);
            TableUtils.dropTable(connectionSource, FastCard.class, true);
            TableUtils.dropTable(connectionSource, Loan.class, true);
            TableUtils.dropTable(connectionSource, ApplicationLoan.class, true);
            TableUtils.dropTable(connectionSource, Document.class, true);
            TableUtils.dropTable(connectionSource, UserSettings.class, true);
            // onCreate receives the wrapping connection source, so the tables are recreated on the
            // same open database.
            onCreate(db, connectionSource);
        } catch (SQLException e) {
            Log.e(TAG, "error downgrading db " + DATABASE_NAME + "from ver " + oldVersion);
            throw new RuntimeException(e);
        }

    }

    /**
     * Empties six tables by dropping and recreating them, leaving Office, City and Document rows
     * in place; a SQLException from TableUtils is rethrown wrapped in RuntimeException.
     */
    public void clearDataBase() throws SQLException {
        try {
            // Drops run before creates because recreating a table that still exists would fail,
            // while the ignore-errors flag lets a missing table pass.
            TableUtils.dropTable(connectionSource, BackendSettings.class, true);
            TableUtils.dropTable(connectionSource, PaymentHistory.class, true);
            TableUtils.dropTable(connectionSource, FastCard.class, true);
            TableUtils.dropTable(connectionSource, Loan.class, true);
            TableUtils.dropTable(connectionSource, ApplicationLoan.class, true);
            TableUtils.dropTable(connectionSource, UserSettings.class, true);

            // Recreated from the same classes as in onCreate, so the schema matches a fresh
            // install.
            TableUtils.createTable(connectionSource, BackendSettings.class);
            TableUtils.createTable(connectionSource, PaymentHistory.class);
            TableUtils.createTable(connectionSource, FastCard.class);
            TableUtils.createTable(connectionSource, Loan.class);
            TableUtils.createTable(connectionSource, ApplicationLoan.class);
            TableUtils.createTable(connectionSource, UserSettings.class);
        } catch (SQLException e) {
            Log.e(TAG, "error recreating data base");
            throw new RuntimeException(e);
        }
    }

    /**
     * Each DAO getter builds its DAO on the first call and returns the same instance afterwards,
     * bound to the helper's connection source.
     */
    public OfficeDao getOfficeDao() throws SQLException {
        if (mOfficeDao == null) {
            mOfficeDao = new OfficeDao(getConnectionSource());
        }
        return mOfficeDao;
    }

    public CityDao getCityDao() throws SQLException {
        if (mCityDao == null) {
            mCityDao = new CityDao(getConnectionSource());
        }
        return mCityDao;
    }

    public BackendSettingsDao getBackendSettingsDao() throws SQLException {
        if (mBackendSettingsDao == null) {
            mBackendSettingsDao = new BackendSettingsDao(getConnectionSource());
        }
        return mBackendSettingsDao;
    }

    /**
     * Returns the DAO for PaymentHistory rows.
     */
    public PaymentHistoryDao getPaymentInfoDao() throws SQLException {
        if (mPaymentHistoryDao == null) {
            mPaymentHistoryDao = new PaymentHistoryDao(getConnectionSource());
        }
        return mPaymentHistoryDao;
    }

    /**
     * The FastCardDao comes back without a KeyStoreManager; setKeyStoreManager must be called
     * before its card is read or written.
     */
    public FastCardDao getFastCardDao() throws SQLException {
        if (mFastCardDao == null) {
            mFastCardDao = new FastCardDao(getConnectionSource());
        }
        return mFastCardDao;
    }

    public LoanDao getLoanDao() throws SQLException {
        if (mLoanDao == null) {
            mLoanDao = new LoanDao(getConnectionSource());
        }
        return mLoanDao;
    }
    public ApplicationDao getApplicationDao() throws SQLException{
        if (mApplicationDao == null){
            mApplicationDao = new ApplicationDao(getConnectionSource());
        }
        return mApplicationDao;
    }
    public DocumentsDao getDocumentsDao() throws SQLException{
        if (mDocumentsDao == null){
            mDocumentsDao = new DocumentsDao(getConnectionSource());
        }
        return mDocumentsDao;
    }

    public UserSettingsDao getUserSettingsDao() throws SQLException {
        if (mUserSettingsDao == null) {
            mUserSettingsDao = new UserSettingsDao(getConnectionSource());
        }
        return mUserSettingsDao;
    }

}
