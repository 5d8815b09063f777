/*
 * Coordinates the office-locations screen. It loads cities and the current city's offices from
 * DataRepository, feeds them to the page presenters, and reacts to location, search and page
 * events from the view. The city id comes from Preferences. When the id is -1 and a first position
 * arrives, the city is found by reverse geocoding; if that fails, the user is offered the nearest
 * city from the loaded list. Search results go only to the current page, and only for the latest
 * query. mPreferences is set only in onPreferencesLoaded, and the paths that store a city id rely
 * on it.
 */
package ru.solvidor.app.controller.office_locations;

import android.location.Address;
import android.text.TextUtils;

import com.garmevex.libs.omegatypes.Text;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ru.solvidor.app.FastMoneyApplication;
import ru.solvidor.app.R;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BasePresenter;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.DataRepository;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.data.preferences.Preferences;
import ru.solvidor.app.model.City;
import ru.solvidor.app.model.Office;
import ru.solvidor.app.model.geo_location.GeoPoint;
import ru.solvidor.app.utils.LocationUtils;
import ru.solvidor.app.utils.SearchUtils;

public class OfficeLocationsPresenter extends BasePresenter<OfficeLocationsContract.View>
        implements OfficeLocationsContract.Presenter, OfficeLocationsContract.PresenterListener {

    private DataRepository mDataRepository;
    /**
     * Presenter of the selected page, set by onPageChanged. Search results and office selections
     * go only to it, and they are skipped while it is null.
     */
    private OfficeLocationsContract.PagePresenter mCurrentPagePresenter;
    /**
     * Last non-null position; while it is null, the nearest-city action shows a position error.
     */
    private GeoPoint mCurrentPosition;
    /**
     * Empty until the cities request succeeds; an error leaves it empty.
     */
    private List<City> mAllCities;
    private List<Office> mAllOffices;
    private List<Office> mFilteredOffices;
    /**
     * Makes sure the city is detected from the position at most once per presenter.
     */
    private boolean mCurrentCitySearched;
    /**
     * True while the search action is expanded; flipped on each expand or collapse event.
     */
    private boolean mIsSearchClicked;
    /**
     * Latest query text, used to drop results of earlier filter requests.
     */
    private String mLastQuery;

    /**
     * Zero until onPreferencesLoaded reads the stored id.
     */
    private int mCurrentCityId;
    private Preferences mPreferences;

    public OfficeLocationsPresenter(OfficeLocationsContract.View view) {
        super(view);
        mAllCities = new ArrayList<>();
        mAllOffices = new ArrayList<>();
        mFilteredOffices = new ArrayList<>();
        mDataRepository = FastMoneyApplication.getInjection().getDataRepository();

        // Cities are requested as soon as the presenter is built, without forcing an update.
        requestCities(false);
    }

    private void requestCities(boolean forceUpdate) {
        mDataRepository.getCities(new SmartCallback<List<City>>(mView) {

                                      @Override
                                      public void onSmartDataFetched(List<City> result) {
                                          mAllCities = result;
                                      }

                                      @Override
                                      public void onSmartError(DataError error) {

                                      }

                                  },
                forceUpdate);
    }

    @Override
    public void start() {
        super.start();
        // Location listening starts now if permission is already held; otherwise it starts in
        // permissionGranted after the user allows it.
        if (mView.isPermissionGranted()) {
            mView.startListenLocation();
        } else {
            mView.requestPermissions();
        }

        loadPreferences();
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.OFFICE_LOCATIONS;
    }

    @Override
    public void onPreferencesLoaded(Preferences preferences) {
        mPreferences = preferences;
        OfficeLocationsContract.PagePresenter pagePresenter = mView.getStartPagePresenter();
        // Registers with the first page here too, so that page reports selections even when the
        // first onPageChanged call was dropped because the view was not active.
        pagePresenter.setPagePresenter(this);

        mCurrentCityId = preferences.getCurrentCityId();

        // Title and offices are both refreshed from mCurrentCityId; onShowNearestCityClicked and
        // requestCurrentCity repeat this pair after changing the id.
        updateTitle();
        updateOfficesList();
    }

    private void updateTitle() {
        mDataRepository.getCurrentCity(mCurrentCityId, new SmartCallback<City>(mView) {

            @Override
            public void onSmartDataFetched(City city) {
                // A missing city, or an error, becomes setMenuCityTitle(null), which shows an
                // empty title.
                if (city != null) {
                    mView.setMenuCityTitle(city.getName());
                } else {
                    mView.setMenuCityTitle(null);
                }
            }

            @Override
            public void onSmartError(DataError error) {
                mView.setMenuCityTitle(null);
            }
        });

    }

    private void updateOfficesList() {
        mDataRepository.getOffices(mCurrentCityId,
                new SmartCallback<List<Office>>(mView) {
                    @Override
                    public void onSmartDataFetched(List<Office> offices) {
                        // An empty result while offline shows a connection error, but the empty
                        // list is still stored and sent to the pages.
                        if (offices.isEmpty() && !mView.isNetworkConnected()) {
                            mView.showMessageAndHideProgress(Text.from(R.string.error_internet_connection));
                        }
                        mAllOffices = offices;
                        // Every page gets the full list, not only the current one.
                        for (OfficeLocationsContract.PagePresenter pagePresenter : mView.getListPagePresenters()) {
                            pagePresenter.setList(offices);
                        }
                    }

                    @Override
                    public void onSmartError(DataError error) {
                    }

                }, true);
    }

    @Override
    public void onShowNearestCityClicked() {
        // Needs both a known position and loaded cities; otherwise it shows a position error and
        // leaves the city unchanged.
        if (mCurrentPosition == null || mAllCities.isEmpty()) {
            mView.showMessageAndHideProgress(Text.from(R.string.error_position));
            return;
        }
        // The id is saved to preferences, so the choice holds after the screen closes.
        mCurrentCityId = LocationUtils.getNearestGeoPoint(mCurrentPosition, mAllCities).getId();
        mPreferences.setCurrentCityId(mCurrentCityId);
        updateTitle();
        updateOfficesList();
    }

    @Override
    public void permissionGranted() {
        mView.startListenLocation();
    }

    private void requestCurrentCity(GeoPoint currentPosition) {
        try {
            // Geocoder lookups block the calling thread and throw IOException when the service is
            // unavailable.
            List<Address> addresses = mView.getGeocoder().getFromLocation(currentPosition.getLatitude(), currentPosition.getLongitude(), 1);
            // Only the first address's locality is used; no address, or a null locality, counts as
            // not found.
            if (addresses != null && addresses.size() > 0 && addresses.get(0).getLocality() != null) {

                mDataRepository.getFilteredCity(addresses.get(0).getLocality(), new SmartCallback<List<City>>(mView) {

                    @Override
                    public void onSmartDataFetched(List<City> cities) {
                        // When the name matches several cities, the first one wins.
                        if (!cities.isEmpty()) {
                            mCurrentCityId = cities.get(0).getId();
                            mPreferences.setCurrentCityId(mCurrentCityId);
                            updateTitle();
                            updateOfficesList();
                        } else {
                            showNotFoundDialog();
                        }
                    }

                    @Override
                    public void onSmartError(DataError error) {
                        showNotFoundDialog();
                    }

                });

            } else {
                showNotFoundDialog();
            }
        } catch (IOException e) {
            // A geocoder failure falls back to the same offer of the nearest city.
            showNotFoundDialog();
        }
    }

    private void showNotFoundDialog() {
        // The yes button runs onShowNearestCityClicked; cancel has no listener and just closes the
        // dialog.
        mView.showMessageAndHideProgress(Text.from(R.string.message_we_need_show_nearest_office),
                Text.from(R.string.yes),
                (dialogInterface, i) -> onShowNearestCityClicked(),
                Text.from(R.string.cancel),
                null);
    }

    @Override
    public void onPageChanged(OfficeLocationsContract.PagePresenter currentPresenter, int currentItem) {
        if (!mView.isActive()) return;

        mCurrentPagePresenter = currentPresenter;
        if (mCurrentPagePresenter != null) {
            // Registering again on each page change makes the newly selected page the one that
            // reports office selections.
            mCurrentPagePresenter.setPagePresenter(this);
        }

        // Returning to page 0 during a search closes the search and gives every page the
        // unfiltered list, with null words.
        if (mIsSearchClicked && mView.getCurrentPageIndex() == 0) {
            mView.hideSearchView();
            for (OfficeLocationsContract.PagePresenter pagePresenter : mView.getListPagePresenters()) {
                pagePresenter.updateList(mAllOffices, null);
            }
        }
    }

    @Override
    public void onSearchMenuItemActionChange() {
        // Expand and collapse both arrive here. On expand it switches to the list page (index 1)
        // and hides the cities item; the next call marks search closed and shows the item again.
        if (!mIsSearchClicked) {
            mView.setPageIndex(1);
            mIsSearchClicked = true;
            mView.setVisibleMenuCitiesItem(true);
        } else {
            mIsSearchClicked = false;
            mView.setVisibleMenuCitiesItem(false);
        }

    }

    @Override
    public void onQueryTextChange(String newText) {
        // Stored before the empty check, so later results are always compared with the newest
        // text.
        mLastQuery = newText;
        // With no offices loaded there is nothing to filter, so the query is only remembered.
        if (mAllOffices.isEmpty()) {
            return;
        }

        if (!TextUtils.isEmpty(newText) && !newText.trim().isEmpty()) {
            mDataRepository.getFilteredOffices(mCurrentCityId,
                    newText,
                    new SmartCallback<List<Office>>(mView) {
                        @Override
                        public void onSmartDataFetched(List<Office> filteredOffices) {
                            // Example: typing "ab" and then "abc" starts two requests; if the "ab"
                            // result arrives after "abc" was typed, mLastQuery is "abc" and that
                            // result is dropped.
                            if (!newText.equals(mLastQuery)) {
                                return;
                            }
                            if (mCurrentPagePresenter != null) {
                                mFilteredOffices = filteredOffices;
                                mCurrentPagePresenter.updateList(mFilteredOffices,
                                        SearchUtils.splitWords(newText, false));
                            }
                        }

                        @Override
                        public void onSmartError(DataError error) {

                        }

                    });

        } else {
            // A blank or whitespace-only query clears the filter and shows the full list on the
            // current page.
            mFilteredOffices = new ArrayList<>();
            if (mCurrentPagePresenter != null) {
                mCurrentPagePresenter.updateList(mAllOffices, SearchUtils.splitWords(newText, false));
            }
        }
    }

    @Override
    public void onLocationChange(GeoPoint position) {
        if (position != null) {
            // Null positions are ignored, and the last known position is kept.
            mCurrentPosition = position;

            for (OfficeLocationsContract.PagePresenter pagePresenter : mView.getListPagePresenters()) {
                pagePresenter.updateLocation(position);
            }

            // A city id of -1 means no city has been chosen yet, so detect it once from the position
            if (!mCurrentCitySearched && mCurrentCityId == -1) {
                mCurrentCitySearched = true;
                requestCurrentCity(position);
            }
        }
    }

    @Override
    public void onShowCityClicked() {
        mView.showCityScreen(mCurrentPosition);
    }

    @Override
    public void onSelectedOffice(int id) {
        if (mCurrentPagePresenter != null) {
            mView.setPageIndex(0);
            // Switches to page 0 first, then looks the office up in the full list, not the
            // filtered one, before selecting it on the current page presenter.
            Office office = Office.getOfficeById(mAllOffices, id);
            mCurrentPagePresenter.selectOffice(office);
        }
    }

    @Override
    public void finish() {
        // Location updates are stopped before the base class finishes.
        mView.stopListenLocation();
        super.finish();
    }
}
