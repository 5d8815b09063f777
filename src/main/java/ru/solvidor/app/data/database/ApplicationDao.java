/*
 * ORMLite DAO for ApplicationLoan rows keyed by Long, offering read-all, delete-all, delete by the
 * id_application column, and a batched insert-or-update of a list.
 */
package ru.solvidor.app.data.database;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import ru.solvidor.app.model.application_loan.ApplicationLoan;

public class ApplicationDao  extends BaseDaoImpl<ApplicationLoan,Long> {
    protected ApplicationDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, ApplicationLoan.class);
    }

    public List<ApplicationLoan> getApplication() throws SQLException{
        final List<ApplicationLoan> list = queryForAll();
        return list;
    }

    public void deleteAllApplications() throws SQLException{
        DeleteBuilder<ApplicationLoan,Long> deleteBuilder = deleteBuilder();
        deleteBuilder.delete();
    }
    public void deleteById(String id) throws SQLException{
        DeleteBuilder<ApplicationLoan,Long> deleteBuilder = deleteBuilder();
        // Filters on the id_application column rather than on the Long primary key.
        deleteBuilder.where().eq("id_application",id);
        deleteBuilder.delete();
    }

    public void addApplications(final List<ApplicationLoan> list) throws SQLException{
        final Callable<Void> callable = new ApplicationUpdateCallable(list);
        // callBatchTasks lets ORMLite run every createOrUpdate of the list as one batch instead of
        // committing each row separately.
        callBatchTasks(callable);
    }

    private class ApplicationUpdateCallable implements Callable<Void>{
        private List<ApplicationLoan> mList;

        public ApplicationUpdateCallable(List<ApplicationLoan> list){
            mList = list;
        }
        @Override
        public Void call() throws Exception {
            for (ApplicationLoan loan: mList) {
                // createOrUpdate updates a row whose id already exists and inserts it otherwise,
                // so sending the same applications again does not duplicate them.
                createOrUpdate(loan);
            }
            return null;
        }
    }
}
