/*
 * Hosts the office-locations screen: a two-page pager with tabs (map first, office list second), a
 * search action and a cities menu item. It forwards the UI events to OfficeLocationsPresenter.
 * onCreate builds the pager and then reports the current page by hand, so the presenter gets the
 * first page presenter before any tab change. The presenter drives the view back through the
 * contract: it reads page presenters from the adapter, selects tabs, toggles menu items and opens
 * the city list.
 */
package ru.solvidor.app.controller.office_locations;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ru.solvidor.app.R;
import ru.solvidor.app.adapter.FastMoneyPagerAdapter;
import ru.solvidor.app.controller.BaseController;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.city_list.CityListController;
import ru.solvidor.app.controller.office_locations.map.MapController;
import ru.solvidor.app.controller.office_locations.offices_list.OfficeListController;
import ru.solvidor.app.model.geo_location.GeoPoint;
import ru.solvidor.app.widget.SwipeControlViewPager;

@ContentView(R.layout.screen_office_locations)
public class OfficeLocationsController extends BaseController<OfficeLocationsContract.Presenter>
        implements OfficeLocationsContract.View, MenuItemCompat.OnActionExpandListener,
        ViewPager.OnPageChangeListener, SearchView.OnQueryTextListener {

    /**
     * Created on the first getGeocoder call and reused for later reverse lookups.
     */
    private Geocoder mGeocoder;
    private FastMoneyPagerAdapter mPagerAdapter;
    private TabLayout mTabLayout;
    private SwipeControlViewPager mViewPager;
    /**
     * Last title applied; onCreateOptionsMenu reapplies it when the menu is rebuilt after the
     * presenter has already set a title.
     */
    private String mMenuTitle;

    private MenuItem mSearchMenuItem;
    private MenuItem mShowCitiesMenuItem;
    private SearchView mSearchView;


    @Override
    protected void onCreate() {
        super.onCreate();
        initViews();
        setViews();
        // Must follow setViews, because it reads the pager's current item after the adapter is
        // attached.
        selectInitialPage();
    }


    private void initViews() {
        setHasOptionsMenu(true);

        mPagerAdapter = new FastMoneyPagerAdapter(this,
                new MapController(),
                new OfficeListController());

        mTabLayout = findViewById(R.id.tablayout);
        mViewPager = findViewById(R.id.viewpager);
    }

    private void setViews() {
        mViewPager.setAdapter(mPagerAdapter);
        // Swiping is off, so pages change only through the tabs or setPageIndex.
        mViewPager.setSwipeEnabled(false);
        mViewPager.addOnPageChangeListener(this);
        // Links the tabs to the pager; setPageIndex and getCurrentPageIndex work through the tabs
        // and rely on this link.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void selectInitialPage() {
        if (mPagerAdapter.getCount() > 0) {
            // ViewPager does not call onPageSelected for the page shown at start, so it is called
            // here; the presenter drops the call if the view is not active yet.
            onPageSelected(mViewPager.getCurrentItem());
        }
    }

    @Override
    protected Boolean needShowBottomMenu() {
        return false;
    }

    @Override
    protected OfficeLocationsContract.Presenter createPresenter() {
        return new OfficeLocationsPresenter(this);
    }

    @Override
    public boolean isPermissionGranted() {
        return ContextCompat.checkSelfPermission(getContext(), ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void requestPermissions() {
        String[] permissions = new String[]{ACCESS_FINE_LOCATION};
        // Request code 0; onRequestPermissionsResult ignores the code and checks only the first
        // result.
        requestPermissions(permissions, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only one permission is requested, so only the first result is checked. A denial or an
        // empty result from a cancelled request does nothing, and location listening does not
        // start.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mPresenter.permissionGranted();
        }
    }

    @Override
    public Geocoder getGeocoder() {
        if (mGeocoder == null) {
            mGeocoder = new Geocoder(getContext(), Locale.getDefault());
        }
        return mGeocoder;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_offices, menu);
        mSearchMenuItem = menu.findItem(R.id.menu_search_offices);
        mShowCitiesMenuItem = menu.findItem(R.id.menu_show_cities);
        mSearchView = (SearchView) mSearchMenuItem.getActionView();
        mSearchView.setQueryHint(getContext().getString(R.string.search_office));
        mSearchView.setOnQueryTextListener(this);

        // Expanding and collapsing both go to onSearchMenuItemActionChange, which toggles the
        // presenter's search state.
        MenuItemCompat.setOnActionExpandListener(mSearchMenuItem, this);
        MenuItemCompat.setActionView(mSearchMenuItem, mSearchView);

        // Reapplies the stored title; if the presenter has not set one yet, mMenuTitle is null and
        // becomes "".
        setMenuCityTitle(mMenuTitle);
        getActionBarInterface().showBackButton();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_show_cities) {
            mPresenter.onShowCityClicked();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        OfficeLocationsContract.PagePresenter pagePresenter =
                (OfficeLocationsContract.PagePresenter) mPagerAdapter.getPage(position).getPresenter();
        mPresenter.onPageChanged(pagePresenter, position);
    }

    @Override
    public OfficeLocationsContract.PagePresenter getStartPagePresenter() {
        // Index 0 is the map page, in the order the adapter was built.
        return (OfficeLocationsContract.PagePresenter) mPagerAdapter.getPage(0).getPresenter();
    }

    @Override
    public void showCityScreen(GeoPoint currentPosition) {
        pushControllerAnimated(CityListController.newInstance(currentPosition));
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_search_offices) {
            mPresenter.onSearchMenuItemActionChange();
        }
        // Returning true lets the expand proceed.
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_search_offices) {
            mPresenter.onSearchMenuItemActionChange();
        }
        // Returning true lets the collapse proceed.
        return true;
    }

    @Override
    public List<OfficeLocationsContract.PagePresenter> getListPagePresenters() {
        // A new list on each call, in page order; empty during teardown, when the pages are gone.
        List<OfficeLocationsContract.PagePresenter> pagePresenters = new ArrayList<>();
        for (int i = 0; !isDestroyed() && !isBeingDestroyed() && i < mPagerAdapter.getCount(); i++) {
            pagePresenters.add((OfficeLocationsContract.PagePresenter) mPagerAdapter.getPage(i).getPresenter());
        }
        return pagePresenters;
    }


    @Override
    public void setPageIndex(int position) {
        // getTabAt returns null for an index out of range, so such an index is ignored.
        TabLayout.Tab tab = mTabLayout.getTabAt(position);
        if (tab != null) {
            tab.select();
        }
    }

    @Override
    public int getCurrentPageIndex() {
        // Read from the tabs, not the pager; TabLayout returns -1 when no tab is selected.
        return mTabLayout.getSelectedTabPosition();
    }

    @Override
    public void setMenuCityTitle(String title) {
        // Null becomes "", so neither the stored title nor the action bar title is ever null.
        title = title == null ? "" : title;
        setTitleMenuItem(title);
    }

    private void setTitleMenuItem(@NonNull String title) {
        mMenuTitle = title;
        setTitle(title);
    }

    @Override
    public void setVisibleMenuCitiesItem(boolean isOpenedSearch) {
        // The cities item is hidden while the search view is open
        if (isOpenedSearch) {
            mShowCitiesMenuItem.setVisible(false);
        } else {
            mShowCitiesMenuItem.setVisible(true);
        }
    }

    @Override
    public void hideSearchView() {
        // Collapsing fires onMenuItemActionCollapse, which flips the presenter's search flag back
        // to closed.
        mSearchMenuItem.collapseActionView();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // happens as the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every change, including clearing the text, goes to the presenter.
        mPresenter.onQueryTextChange(newText);
        return false;
    }

    @Override
    public boolean handleUp() {
        getRouter().popCurrentController();
        return true;
    }

    @Override
    public void onLocationChanged(GeoPoint position) {
        // Location updates that arrive once teardown has begun are dropped, because the page
        // presenters may already be gone.
        if (!isDestroyed() && !isBeingDestroyed()){
            mPresenter.onLocationChange(position);
        }
    }

    @Override
    protected String getTitle() {
        // Empty base title; the visible title comes from setMenuCityTitle.
        return "";
    }

    @Override
    protected boolean needShowActionBar() {
        return true;
    }

    @Override
    public void showProgressDialog() {
    }

}
