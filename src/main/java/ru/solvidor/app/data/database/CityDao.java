/*
 * ORMLite DAO for City rows that looks cities up by id or by a LIKE match on the name_lowerCase
 * column. addCities drops nameless entries, fills that column for the rest and writes them in one
 * batch. searchCities turns the user's phrase into a pattern through SearchUtils before querying.
 */
package ru.solvidor.app.data.database;

import android.text.TextUtils;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import ru.solvidor.app.model.City;
import ru.solvidor.app.utils.ObjectUtils;
import ru.solvidor.app.utils.SearchUtils;

public class CityDao extends BaseDaoImpl<City, Long> {
    /**
     * Column searched by searchCities; addCities fills it through setNameLowerCase.
     */
    public static final String COLUMN_CITY_NAME = "name_lowerCase";
    public static final String COLUMN_ID = "id";

    protected CityDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, City.class);
    }

    public List<City> getAllCities() throws SQLException {
        final List<City> list = queryForAll();
        return list;
    }

    public void deleteAllCities() throws SQLException {
        DeleteBuilder<City, Long> deleteBuilder = deleteBuilder();
        deleteBuilder.delete();
    }

    public void addCities(List<City> cities) throws SQLException {
        // Uses an explicit Iterator so entries can be removed mid-loop; the removal edits the
        // caller's own list, which must therefore support remove.
        final Iterator<City> iterator = cities.iterator();
        while(iterator.hasNext()){
            final City city = iterator.next();
            final String name = city.getName();
            if (!ObjectUtils.isEmpty(name)){
                city.setNameLowerCase(name);
            }else {
                // A city with an empty name is dropped, so it is neither stored nor reachable by
                // name search.
                iterator.remove();
            }
        }
        Callable<Void> callable = new CitiesUpdateCallable(cities);
        callBatchTasks(callable);
    }

    public City searchCity(int id) throws SQLException {
        QueryBuilder<City, Long> query = queryBuilder();
        Where<City, Long> where = query.where();
        where.eq(COLUMN_ID, id);
        return query.queryForFirst();
    }

    public List<City> searchCities(String phrase) throws SQLException {
        // A null or empty phrase returns an empty list without touching the database.
        if (TextUtils.isEmpty(phrase)) {
            return new ArrayList<>();
        }

        final String searchQuery = SearchUtils.prepareSearchQuery(phrase);

        // Matches with LIKE against the prepared pattern; any wildcards come from SearchUtils, not
        // from this method.
        QueryBuilder<City, Long> query = queryBuilder();
        Where<City, Long> where = query.where();
        where.like(COLUMN_CITY_NAME, searchQuery);
        return query.query();
    }

    private class CitiesUpdateCallable implements Callable<Void> {
        private List<City> mCities;

        public CitiesUpdateCallable(List<City> cities) {
            mCities = cities;
        }

        @Override
        public Void call() throws Exception {
            for (City city : mCities) {
                createOrUpdate(city);
            }
            return null;
        }
    }
}
