package ru.solvidor.app.data.database;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import ru.solvidor.app.model.Office;
import ru.solvidor.app.utils.SearchUtils;

/**
 * Offices of the "office" table, kept per city.
 */
public class OfficeDao extends BaseDaoImpl<Office, Integer> {

    public static final String COLUMN_CITY_ID = "cityId";

    protected OfficeDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Office.class);
    }

    public List<Office> getOfficesByCityId(int cityId) throws SQLException {
        return queryForEq(COLUMN_CITY_ID, cityId);
    }

    public void deleteOfficesByCityId(int cityId) throws SQLException {
        DeleteBuilder<Office, Integer> deleteBuilder = deleteBuilder();
        deleteBuilder.where().eq(COLUMN_CITY_ID, cityId);
        deleteBuilder.delete();
    }

    /**
     * Upserts all offices in one batch; a null list adds nothing.
     */
    public void addOffices(List<Office> offices) throws SQLException {
        if (offices == null) {
            return;
        }
        callBatchTasks((Callable<Void>) () -> {
            for (Office office : offices) {
                createOrUpdate(office);
            }
            return null;
        });
    }

    /**
     * Offices of the city whose address and metro together contain every word of the query, ignoring case
     * (compared in Java, since SQLite LIKE ignores the case of Latin letters only). An empty query
     * gives all offices of the city.
     */
    public List<Office> searchOffices(int cityId, String query) throws SQLException {
        List<String> words = SearchUtils.splitWords(
                query == null ? "" : query.toLowerCase(Locale.getDefault()), false);
        List<Office> result = new ArrayList<>();
        for (Office office : getOfficesByCityId(cityId)) {
            String address = office.getAddress(), metro = office.getMetro();
            String text = ((address == null ? "" : address) + " " + (metro == null ? "" : metro))
                    .toLowerCase(Locale.getDefault());
            boolean matches = true;
            for (String word : words) {
                matches &= text.contains(word);
            }
            if (matches) {
                result.add(office);
            }
        }
        return result;
    }
}
