package ru.solvidor.app.data.database;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.concurrent.Callable;

import ru.solvidor.app.model.UserSettings;

/**
 * The user's settings: the "user_settings" table holds at most one row.
 */
public class UserSettingsDao extends BaseDaoImpl<UserSettings, Integer> {

    protected UserSettingsDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, UserSettings.class);
    }

    /**
     * Returns the stored settings, or null when none are stored.
     */
    public UserSettings getSettings() throws SQLException {
        return queryBuilder().queryForFirst();
    }

    /**
     * Stores the settings as the only row: any other rows are deleted.
     */
    public void updateSettings(UserSettings settings) throws SQLException {
        callBatchTasks((Callable<Void>) () -> {
            deleteBuilder().delete();
            create(settings);
            return null;
        });
    }
}
