/*
 * Holds the city picker's state and logic. Once preferences load, it fetches, sorts and shows all
 * cities and marks the saved current city. Search text is sent to the repository for filtered
 * results, and an empty query restores the full list. Auto detection reverse-geocodes the location
 * to a locality, looks that name up as a city and saves the first match; a manual pick saves the
 * chosen id, and both then close the screen.
 */
package ru.solvidor.app.controller.city_list;

import android.location.Address;
import android.text.TextUtils;

import com.garmevex.libs.omegatypes.Text;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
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
import ru.solvidor.app.model.geo_location.GeoPoint;

public class CityListPresenter extends BasePresenter<CityListContract.View> implements CityListContract.Presenter {

    private List<City> mAllCities = new ArrayList<>();
    private List<City> mFilteredCity = new ArrayList<>();
    private Preferences mPreferences;
    private boolean mAutoDetectClicked;
    /**
     * Latest search text; each filtered reply is compared with it so that replies to older queries
     * are dropped.
     */
    private String mLastQuery;

    private final DataRepository mDataRepository = FastMoneyApplication.getInjection().getDataRepository();

    public CityListPresenter(CityListContract.View view) {
        super(view);
    }

    @Override
    public void start() {
        super.start();
        loadPreferences();
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.CITY_LIST;
    }

    @Override
    public void onPreferencesLoaded(Preferences preferences) {
        requestCities(false);
        mPreferences = preferences;
        mView.updateCurrentCity(mPreferences.getCurrentCityId());
    }

    private void requestCities(boolean forceUpdate) {
        mDataRepository.getCities(new SmartCallback<List<City>>(mView) {
            @Override
            public void onSmartDataFetched(List<City> cities) {
                mView.stopRefreshing();

                mAllCities = cities;
                if (!mAllCities.isEmpty()) {
                    Collections.sort(mAllCities);
                }
                mView.updateAdapter(mAllCities);
                // An empty result while offline is explained with a message; an empty result while
                // online is shown without one.
                if (mAllCities.isEmpty() && !mView.isNetworkConnected()) {
                    mView.showMessageAndHideProgress(Text.from(R.string.error_internet_connection));
                }
            }

            @Override
            public void onSmartError(DataError error) {
                mView.stopRefreshing();
            }
        }, forceUpdate);
    }

    @Override
    public void onSelectCity(int id) {
        // While auto detection runs, row taps are ignored so they cannot overwrite the city that
        // detection is about to save.
        if (mAutoDetectClicked) {
            return;
        }
        mPreferences.setCurrentCityId(id);
        mView.popCurrentController();
    }

    @Override
    public void onQueryTextChange(String newText) {
        mLastQuery = newText;
        // Because mLastQuery is set before this return, any pending filtered reply for older text
        // is also dropped, so it cannot replace the restored full list.
        if (TextUtils.isEmpty(newText)) {
            mView.updateAdapter(mAllCities);
            return;
        }
        // Only the result for the latest query is applied. An error keeps the list that is
        // currently shown.
        mDataRepository.getFilteredCity(newText, new SmartCallback<List<City>>(mView) {
            @Override
            public void onSmartDataFetched(List<City> data) {
                // Example: typing "Mo" then "Mos" sends two requests; if the "Mo" reply arrives
                // last, "Mo" differs from mLastQuery "Mos" and that reply is discarded.
                if (!newText.equals(mLastQuery)) {
                    return;
                }
                mFilteredCity = data;
                mView.updateAdapter(mFilteredCity);
            }

            @Override
            public void onSmartError(DataError error) { }
        });
    }

    @Override
    public void onAutoDetectClicked(GeoPoint location) {
        if (mAutoDetectClicked) {
            return;
        }
        // The flag and the disabled control are reset only by the OK button in showErrorDialog; on
        // success the screen closes instead.
        mAutoDetectClicked = true;

        mView.setAutoDetectState(false);

        if (location != null) {
            try {
                // Reverse geocoding asks for at most one address and blocks the calling thread; a
                // network or service failure arrives as IOException, which is handled below.
                List<Address> addresses = mView.getGeocoder().getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && addresses.size() > 0 && addresses.get(0).getLocality() != null) {
                    mDataRepository.getFilteredCity(addresses.get(0).getLocality(), new SmartCallback<List<City>>(mView) {
                        @Override
                        public void onSmartDataFetched(List<City> data) {
                            // The locality is used as a search query and the first matching city
                            // is taken; no match counts as a position error.
                            if (!data.isEmpty()) {
                                mPreferences.setCurrentCityId(data.get(0).getId());
                                mView.popCurrentController();
                            } else {
                                showErrorDialog();
                            }
                        }

                        @Override
                        public void onSmartError(DataError error) {
                            showErrorDialog();
                        }

                    });
                } else {
                    showErrorDialog();
                }
            } catch (IOException e) {
                showErrorDialog();
            }
        } else {
            showErrorDialog();
        }
    }

    private void showErrorDialog() {
        mView.showMessageAndHideProgress(Text.from(R.string.error_position),
                Text.from(R.string.label_ok), (dialog, which) -> {
                    mAutoDetectClicked = false;

                    mView.setAutoDetectState(true);
                }, false);
    }

    @Override
    public void onRefresh() {
        // A refresh while offline is refused up front and the spinner is stopped, since no request
        // would run to stop it.
        if (!mView.isNetworkConnected()) {
            mView.stopRefreshing();
            mView.showMessageAndHideProgress(Text.from(R.string.error_internet_connection));
            return;
        }
        requestCities(true);
    }
}
