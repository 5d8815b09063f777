/*
 * Pairs the city picker's screen with its logic. The view shows and highlights cities, supplies a
 * geocoder and turns auto detection on or off. The presenter reacts to city selection, search
 * text, auto-detect clicks and pull-to-refresh.
 */
package ru.solvidor.app.controller.city_list;

import android.location.Geocoder;

import java.util.List;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;
import ru.solvidor.app.model.City;
import ru.solvidor.app.model.geo_location.GeoPoint;

public interface CityListContract {

    interface View extends BaseView<Presenter> {
        void updateAdapter(List<City> cities);

        void updateCurrentCity(long id);

        Geocoder getGeocoder();

        void setAutoDetectState(boolean clickable);

        void stopRefreshing();

    }

    interface Presenter extends IBasePresenter {
        void onSelectCity(int id);

        void onQueryTextChange(String newText);

        void onAutoDetectClicked(GeoPoint location);

        void onRefresh();
    }

}
