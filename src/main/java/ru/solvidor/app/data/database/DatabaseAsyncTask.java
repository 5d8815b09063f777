/*
 * Runs a subclass's database work off the main thread and reports the outcome to a Callback.
 * doInBackground wraps runTask's result or its SQLException in a DatabaseResult, and onPostExecute
 * turns that into onDataFetched or into a database DataError carrying the exception message.
 */
package ru.solvidor.app.data.database;

import android.os.AsyncTask;
import android.util.Log;

import java.sql.SQLException;

import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.callbacks.Callback;

public abstract class DatabaseAsyncTask<T> extends AsyncTask<Void,Void,DatabaseAsyncTask.DatabaseResult<T>> {
    private final static String TAG = DatabaseAsyncTask.class.getSimpleName();
    private Callback<T> mCallback;

    public DatabaseAsyncTask(Callback<T> callback){
        mCallback = callback;
    }

    @Override
    protected DatabaseAsyncTask.DatabaseResult<T> doInBackground(Void... voids) {
        try {
            final T result = runTask();
            return new DatabaseResult<>(true,result);
        } catch (SQLException e) {
            Log.e(TAG,e.toString());
            return new DatabaseResult<>(e);
        }
    }

    @Override
    protected void onPostExecute(DatabaseResult<T> tDatabaseResult) {
        // With no callback the outcome is discarded, so a task can run without anyone listening.
        if (mCallback == null){
            return;
        }
        if (tDatabaseResult.isSuccess){
            mCallback.onDataFetched(tDatabaseResult.data);
        }else{
            final DataError error = DataError.getDatabaseError();
            error.setMessage(tDatabaseResult.sqlException.getMessage());
            mCallback.onError(error);
        }
    }

    protected abstract T runTask() throws SQLException;

    /**
     * Carries either the data or the exception back to onPostExecute; isSuccess decides which
     * field is read.
     */
    protected static class DatabaseResult<T>{
        boolean isSuccess = false;
        T data = null;
        SQLException sqlException = null;

        DatabaseResult(final boolean isSuccess,final T data){
            this.isSuccess = isSuccess;
            this.data = data;
        }
        DatabaseResult(final SQLException e){
            this.isSuccess = false;
            this.data = null;
            this.sqlException = e;
        }
    }
}
