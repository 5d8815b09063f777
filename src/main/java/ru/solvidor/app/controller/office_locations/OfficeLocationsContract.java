/*
 * Defines how the office-locations screen, its presenter and the presenters of its pager pages
 * talk to each other. The screen presenter takes user and location events from the view. It pushes
 * office lists, search filters, selections and positions down to each page presenter. A page
 * reports a chosen office back through the listener interface.
 */
package ru.solvidor.app.controller.office_locations;

import android.location.Geocoder;

import java.util.List;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;
import ru.solvidor.app.model.Office;
import ru.solvidor.app.model.geo_location.GeoPoint;

public interface OfficeLocationsContract {

    interface Presenter extends IBasePresenter {

        void permissionGranted();

        void onPageChanged(PagePresenter currentPresenter, int currentItem);

        void onSearchMenuItemActionChange();

        void onQueryTextChange(String newText);

        void onLocationChange(GeoPoint position);

        void onShowCityClicked();

        void onShowNearestCityClicked();
    }

    interface View extends BaseView<Presenter> {

        boolean isPermissionGranted();

        void requestPermissions();

        Geocoder getGeocoder();

        PagePresenter getStartPagePresenter();

        void showCityScreen(GeoPoint currentPosition);

        List<PagePresenter> getListPagePresenters();

        void setPageIndex(int index);

        int getCurrentPageIndex();

        void setMenuCityTitle(String menuTitle);

        void setVisibleMenuCitiesItem(boolean visible);

        void hideSearchView();
    }

    /**
     * The map page and the list page each implement this. setPagePresenter registers the listener
     * that receives office selections made on that page.
     */
    interface PagePresenter extends IBasePresenter {

        void setPagePresenter(PresenterListener presenterListener);

        void setList(List<Office> offices);

        /**
         * words holds the search terms for the filtered list; the screen presenter passes null
         * when it restores the full list after closing a search.
         */
        void updateList(List<Office> filteredOffices, List<String> words);

        void selectOffice(Office selectedOffice);

        void updateLocation(GeoPoint currentPosition);
    }

    /**
     * Implemented by the screen presenter, so a page can switch to the map and select an office by
     * id.
     */
    interface PresenterListener {
        void onSelectedOffice(int officeId);
    }

}
