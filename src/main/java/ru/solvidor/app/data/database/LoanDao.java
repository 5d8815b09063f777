/*
 * ORMLite DAO for Loan rows: picks the most recently signed loan, lists or counts all loans,
 * batch-inserts or updates a list, and deletes everything.
 */
package ru.solvidor.app.data.database;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import ru.solvidor.app.model.application_loan.Loan;

public class LoanDao extends BaseDaoImpl<Loan, Long> {
    private static final String COLUMN_SIGNED_ON_DATE = "signedOnDate";

    protected LoanDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Loan.class);
    }

    public Loan getActualLoan() throws SQLException {
        // Sorts by signedOnDate descending and takes the first row, so the newest signed loan
        // wins; returns null when no loans are stored.
        return queryBuilder().orderBy(COLUMN_SIGNED_ON_DATE, false).queryForFirst();
    }

    public List<Loan> getLoans() throws SQLException {
        return queryForAll();
    }

    public int getCountLoans() throws SQLException{
        // Counts by loading every row into memory and taking the list size, not with a SQL COUNT.
        return queryForAll().size();
    }

    public void addLoans(List<Loan> loans) throws SQLException {
        Callable<Void> callable = new LoanUpdateCallable(loans);
        callBatchTasks(callable);
    }

    public void deleteAllLoans() throws SQLException {
        DeleteBuilder<Loan, Long> deleteBuilder = deleteBuilder();
        deleteBuilder.delete();
    }

    private class LoanUpdateCallable implements Callable<Void> {
        private List<Loan> mLoans;

        public LoanUpdateCallable(List<Loan> loans) {
            mLoans = loans;
        }

        @Override
        public Void call() throws Exception {
            for (Loan loan : mLoans) {
                // Loans with an existing id are updated and others inserted, all inside the batch
                // started by addLoans.
                createOrUpdate(loan);
            }
            return null;
        }
    }
}
