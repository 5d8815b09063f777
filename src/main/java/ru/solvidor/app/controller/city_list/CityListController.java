/*
 * Builds the city picker screen: a swipe-to-refresh list of cities, a search field in the action
 * bar and an auto-detection control. User events (row tap, query change, refresh, auto-detect
 * click) are forwarded to the presenter. The presenter calls back through the view methods to
 * replace the list, mark the current city, stop the spinner and enable or disable auto detection.
 * The location passed to newInstance is kept in the arguments bundle and is read only when auto
 * detection is clicked.
 */
package ru.solvidor.app.controller.city_list;

import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;
import java.util.Locale;

import ru.solvidor.app.R;
import ru.solvidor.app.adapter.CityListAdapter;
import ru.solvidor.app.controller.BaseController;
import ru.solvidor.app.controller.ClickViews;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.model.City;
import ru.solvidor.app.model.geo_location.GeoPoint;
import ru.solvidor.app.utils.KeyboardUtils;
import ru.solvidor.app.widget.DividerDecoration;

@ContentView(R.layout.screen_cities)
@ClickViews(R.id.textview_auto_detection)
public class CityListController extends BaseController<CityListContract.Presenter> implements CityListContract.View, CityListAdapter.OnSelectCityListener,
        SearchView.OnQueryTextListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Delay in milliseconds before popping the screen after asking the keyboard to hide; it is
     * used only when the keyboard is shown.
     */
    private static final int DELAYED_KEYBOARD_TIME = 150;
    private static final String KEY_LOCATION = "key_location";

    private CityListAdapter mAdapter;
    private Geocoder mGeocoder;
    private TextView mAutoDetectTextView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Stores the location, which may be null, under KEY_LOCATION; a null location makes the
     * presenter show its position error when auto detection is clicked.
     */
    public static CityListController newInstance(GeoPoint location) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_LOCATION, location);
        return new CityListController(bundle);
    }

    public CityListController(Bundle args) {
        super(args);
    }

    @Override
    protected CityListContract.Presenter createPresenter() {
        return new CityListPresenter(this);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Needed so that onCreateOptionsMenu is called and the search field appears.
        setHasOptionsMenu(true);
        mAdapter = new CityListAdapter();
        mAdapter.setSelectCityListener(this);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mAutoDetectTextView = (TextView) findViewById(R.id.textview_auto_detection);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview_cities_list);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new DividerDecoration(
                getActivity(), R.drawable.divider_recycler_margin));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_cities, menu);
        final MenuItem menuItem = menu.findItem(R.id.menu_search_cities);
        final SearchView searchView = (SearchView) menuItem.getActionView();
        searchView.setQueryHint(getString(R.string.put_city));
        MenuItemCompat.setActionView(menuItem, searchView);
        searchView.setOnQueryTextListener(this);
        getActionBarInterface().showBackButton();
    }

    @Override
    protected void onAttach(View view) {
        super.onAttach(view);
        setTitle(getString(R.string.select_city));
    }

    @Override
    public void onSelectCity(City city) {
        // Forwards only the city id; the presenter saves it and closes the screen unless auto
        // detection is running.
        mPresenter.onSelectCity(city.getId());
    }

    @Override
    public void updateAdapter(List<City> cities) {
        mAdapter.setCities(cities);
    }

    @Override
    public void updateCurrentCity(long id) {
        mAdapter.setSelectedCity(id);
    }

    @Override
    public Geocoder getGeocoder() {
        // Created once on first use and then reused; the default locale makes geocoded locality
        // names come back in the device language, and the presenter matches those names against
        // cities.
        if (mGeocoder == null) {
            mGeocoder = new Geocoder(getContext(), Locale.getDefault());
        }
        return mGeocoder;
    }

    @Override
    public void setAutoDetectState(boolean clickable) {
        // Disabling also detaches the click listener, so a disabled control cannot reach onClick;
        // enabling attaches this controller again.
        mAutoDetectTextView.setClickable(clickable);
        mAutoDetectTextView.setEnabled(clickable);
        mAutoDetectTextView.setOnClickListener(clickable ? this : null);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets SearchView keep its default submit behaviour, since filtering
        // already happens on each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        mPresenter.onQueryTextChange(newText);
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        GeoPoint location;
        switch (id) {
            case R.id.textview_auto_detection:
                // The location is read from the arguments on every click, so it is always the one
                // given to newInstance.
                location = (GeoPoint) getArgs().getSerializable(KEY_LOCATION);
                mPresenter.onAutoDetectClicked(location);
                break;
        }
    }

    @Override
    public void popCurrentController() {
        if (KeyboardUtils.isKeyboardShown(getContext())) {
            KeyboardUtils.hideKeyboard(getActivity());
            // Give the keyboard time to close before leaving the screen
            new Handler().postDelayed(() -> CityListController.super.popCurrentController(), DELAYED_KEYBOARD_TIME);
        } else {
            super.popCurrentController();
        }
    }

    @Override
    public void stopRefreshing() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // When offline, the presenter stops the spinner itself and makes no request.
        mPresenter.onRefresh();
    }

    @Override
    protected Boolean needShowBottomMenu() {
        return null;
    }

    @Override
    protected boolean needShowActionBar() {
        return true;
    }
}
