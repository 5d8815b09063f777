/*
 * Turns Office models into OfficeItem rows, adds each row's distance when a current position is
 * known, and shows the rows sorted by that distance. The rows, the search terms and the position
 * are kept, so updateLocation can recompute and re-sort the last list without new data, while
 * setList and updateList replace it. A row tap goes to the outer screen's listener as an office
 * id.
 */
package ru.solvidor.app.controller.office_locations.offices_list;

import java.util.ArrayList;
import java.util.List;

import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BasePresenter;
import ru.solvidor.app.controller.office_locations.OfficeLocationsContract;
import ru.solvidor.app.model.Office;
import ru.solvidor.app.model.geo_location.GeoPoint;
import ru.solvidor.app.model.view_model.OfficeItem;
import ru.solvidor.app.utils.LocationUtils;

public class OfficeListPresenter
    extends BasePresenter<OfficeListContract.View>
    implements OfficeListContract.Presenter {

    /**
     * Starts empty, so an updateLocation that arrives before any list just shows an empty list.
     */
    private List<OfficeItem> mOfficeItemList = new ArrayList<>();
    private OfficeLocationsContract.PresenterListener mPresenterListener;
    private List<String> mQueryList = new ArrayList<>();
    /**
     * Null until updateLocation gives a position; while it is null, items carry no distance.
     */
    private GeoPoint mCurrentPosition;

    public OfficeListPresenter(OfficeListContract.View view) {
        super(view);
    }

    private List<OfficeItem> convertOfficesToItems(List<Office> officeList) {
        List<OfficeItem> officeItemList = new ArrayList<>();

        for (Office office : officeList) {
            officeItemList.add(convertOfficeToItem(office));
        }

        return officeItemList;
    }

    private OfficeItem convertOfficeToItem(Office office) {
        OfficeItem item = new OfficeItem();
        item.setId(office.getId());
        item.setAddress(office.getAddress());

        item.setLatitude(office.getLatitude());
        item.setLongitude(office.getLongitude());

        item.setServices(office.getServices());

        item.setWeekdaysWorkHours(office.getModeWeek());
        item.setSaturdayWorkHours(office.getModeSaturday());
        item.setSundayWorkHours(office.getModeSunday());

        // The distance is in meters from the current position; without a position it is set to
        // null explicitly.
        if (mCurrentPosition != null) {
            item.setDistance(LocationUtils.getDistanceInMeters(mCurrentPosition, item.getGeoPoint()));
        } else {
            item.setDistance(null);
        }

        return item;
    }

    @Override
    public void goToMap(int officeID) {
        // Taps are dropped until setPagePresenter registers a listener.
        if (mPresenterListener != null) {
            mPresenterListener.onSelectedOffice(officeID);
        }
    }

    @Override
    public void selectOffice(Office office) {
        // nothing to do
    }

    @Override
    public void setPagePresenter(OfficeLocationsContract.PresenterListener presenterListener) {
        mPresenterListener = presenterListener;
    }

    @Override
    public void setList(List<Office> officeList) {
        // A plain list clears any earlier search terms, so later location updates also show it
        // without a query.
        mQueryList = null;
        updateSearchList(officeList, null);
    }

    @Override
    public void updateList(List<Office> officeList, List<String> queryList) {
        mQueryList = queryList;
        updateSearchList(officeList, queryList);
    }

    private void updateSearchList(List<Office> officeList, List<String> queryList) {
        mOfficeItemList = convertOfficesToItems(officeList);
        // Without a position the offices keep the order they came in.
        if (mCurrentPosition != null) {
            LocationUtils.sortPointsByDistance(mOfficeItemList);
        }

        mView.showOffices(mOfficeItemList, queryList);
    }

    @Override
    public void updateLocation(GeoPoint currentPosition) {
        mCurrentPosition = currentPosition;

        // Updates the stored rows in place; a null position clears their distances and leaves the
        // list in its last order, which may still be an earlier distance order.
        for (OfficeItem item : mOfficeItemList) {
            item.setDistance(mCurrentPosition == null ? null : LocationUtils.getDistanceInMeters(mCurrentPosition, item.getGeoPoint()));
        }
        if (mCurrentPosition != null) {
            LocationUtils.sortPointsByDistance(mOfficeItemList);
        }
        mView.showOffices(mOfficeItemList, mQueryList);
    }

    @Override
    protected ScreenNames getScreenName() {
        return null;
    }
}
