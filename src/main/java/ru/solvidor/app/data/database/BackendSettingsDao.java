/*
 * ORMLite DAO for the BackendSettings table, used as one settings record: reads return the first
 * row, and writes insert a new row.
 */
package ru.solvidor.app.data.database;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

import ru.solvidor.app.model.BackendSettings;

public class BackendSettingsDao extends BaseDaoImpl<BackendSettings, Long>{

    protected BackendSettingsDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, BackendSettings.class);
    }

    public void deleteAllBackendSettings() throws SQLException {
        DeleteBuilder<BackendSettings, Long> deleteBuilder = deleteBuilder();
        deleteBuilder.delete();
    }

    public BackendSettings getBackendSettings() throws SQLException {
        QueryBuilder<BackendSettings, Long> query = queryBuilder();
        // Returns null when the table is empty.
        return query.queryForFirst();
    }

    public void addBackendSettings(BackendSettings backendSettings) throws SQLException {
        // create only inserts and never updates; because getBackendSettings reads just the first
        // row, replacing the settings relies on deleteAllBackendSettings running first.
        create(backendSettings);
    }
}
