/*
 * Caches payment records through ORMLite: entries can be read for one loan, all cleared at once,
 * or added together in one batch.
 */
package ru.solvidor.app.data.database;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import ru.solvidor.app.model.application_loan.Loan;
import ru.solvidor.app.model.payment.PaymentHistory;

/**
 * Cached payment history of the "payment_info" table.
 */
public class PaymentHistoryDao extends BaseDaoImpl<PaymentHistory, Integer> {

    protected PaymentHistoryDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, PaymentHistory.class);
    }

    /**
     * The stored payments of the loan.
     */
    public List<PaymentHistory> getPaymentHistories(Loan loan) throws SQLException {
        // Matches the LOAN_ID column to loan.getId(); a null loan throws before any query runs.
        return queryBuilder().where().eq(PaymentHistory.TableName.LOAN_ID, loan.getId()).query();
    }

    public void deleteAllPaymentHistory() throws SQLException {
        // A delete builder with no where clause removes every row of the table.
        deleteBuilder().delete();
    }

    /**
     * Adds all entries in one batch; a null list adds nothing.
     */
    public void addHistory(List<PaymentHistory> history) throws SQLException {
        if (history == null) {
            return;
        }
        callBatchTasks((Callable<Void>) () -> {
            for (PaymentHistory item : history) {
                // Each entry is inserted with create, unlike the createOrUpdate upsert in
                // OfficeDao.addOffices.
                create(item);
            }
            return null;
        });
    }
}
