/*
 * Holds the map page state: the loaded offices, the selected office, the info panel level and the
 * last known user position, and pushes each change to the view. Marker taps, map taps, info-panel
 * taps and back presses move the panel between INVISIBLE, SHORT_INFO_VISIBLE and
 * FULL_INFO_VISIBLE, while selectOffice and updateLocation keep the distance label current. Level
 * changes the user makes by dragging the sheet arrive through requestChangeState and are only
 * recorded.
 */
package ru.solvidor.app.controller.office_locations.map;

import com.garmevex.libs.omegatypes.Text;

import java.util.ArrayList;
import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BasePresenter;
import ru.solvidor.app.controller.office_locations.OfficeLocationsContract;
import ru.solvidor.app.model.Office;
import ru.solvidor.app.model.geo_location.GeoPoint;
import ru.solvidor.app.model.geo_location.GeoPointProvider;
import ru.solvidor.app.utils.LocationUtils;
import ru.solvidor.app.utils.StringUtils;

public class MapPresenter extends BasePresenter<MapContract.View> implements MapContract.Presenter {

    /**
     * Zoom 11 frames all offices around their common center; zoom 14 is used when centering on one
     * office or on the user.
     */
    private static final float DEFAULT_ZOOM_LEVEL = 11;
    private static final float DEFAULT_OFFICE_ZOOM_LEVEL = 14;

    private final List<Office> mOfficeList;
    private Office mCurrentOffice;
    private MapContract.InfoState mInfoState = MapContract.InfoState.INVISIBLE;
    private GeoPoint mCurrentPosition;

    public MapPresenter(MapContract.View view) {
        super(view);
        mOfficeList = new ArrayList<>();
    }


    @Override
    protected ScreenNames getScreenName() {
        return null;
    }

    @Override
    public void setList(List<Office> offices) {
        // A list delivered while the view is inactive is dropped, not kept for later.
        if (!mView.isActive()) {
            return;
        }
        mOfficeList.clear();
        mOfficeList.addAll(offices);
        // An empty list leaves the camera where it is but is still passed to the view, and the
        // panel is still hidden.
        if (!mOfficeList.isEmpty()) {
            mView.moveTo(GeoPointProvider.getCenter(mOfficeList), DEFAULT_ZOOM_LEVEL);
        }
        mView.setOffices(mOfficeList);
        mInfoState = MapContract.InfoState.INVISIBLE;
        invalidateInfoState();
    }

    private void invalidateInfoState() {
        mView.setInfoState(mInfoState);
    }

    @Override
    public void selectOffice(Office office) {
        if (mCurrentOffice != null) {
            mView.setSelection(mCurrentOffice, false);
        }
        mCurrentOffice = office;
        mView.setSelection(mCurrentOffice, true);
        mView.moveTo(mCurrentOffice.getGeoPoint(), DEFAULT_OFFICE_ZOOM_LEVEL);
        updateOfficeInfoDistance();
        if (mInfoState == MapContract.InfoState.INVISIBLE) {
            mInfoState = MapContract.InfoState.SHORT_INFO_VISIBLE;
            invalidateInfoState();
        }
    }

    @Override
    public void onOfficeClicked(Office office) {
        if (!office.equals(mCurrentOffice)) {
            selectOffice(office);
        } else {
            if (mInfoState == MapContract.InfoState.INVISIBLE) {
                mInfoState = MapContract.InfoState.SHORT_INFO_VISIBLE;
            } else {
                mView.setSelection(mCurrentOffice, false);
                mInfoState = MapContract.InfoState.INVISIBLE;
                mCurrentOffice = null;
            }
            invalidateInfoState();
        }
    }

    @Override
    public void onMapClicked() {
        // Does nothing when no office is selected, so repeated map taps cause no view updates.
        if (mCurrentOffice != null) {
            mView.setSelection(mCurrentOffice, false);
            mCurrentOffice = null;
            mInfoState = MapContract.InfoState.INVISIBLE;
            invalidateInfoState();
        }
    }


    @Override
    public void requestChangeState(MapContract.InfoState infoState) {
        mInfoState = infoState;
    }

    @Override
    public void onOfficeInfoClicked() {
        // Switches between short and full info; when the panel is INVISIBLE the level stays as it
        // is, but the view is still refreshed.
        switch (mInfoState) {
            case FULL_INFO_VISIBLE:
                mInfoState = MapContract.InfoState.SHORT_INFO_VISIBLE;
                break;
            case SHORT_INFO_VISIBLE:
                mInfoState = MapContract.InfoState.FULL_INFO_VISIBLE;
                break;
        }
        invalidateInfoState();
    }

    @Override
    public boolean onBackPressed() {
        // Each press steps the panel down one level and is reported as consumed; only an already
        // hidden panel returns false. Hiding the panel this way keeps the office selected.
        switch (mInfoState) {
            case FULL_INFO_VISIBLE:
                mInfoState = MapContract.InfoState.SHORT_INFO_VISIBLE;
                invalidateInfoState();
                return true;
            case SHORT_INFO_VISIBLE:
                mInfoState = MapContract.InfoState.INVISIBLE;
                invalidateInfoState();
                return true;
        }
        return false;
    }

    @Override
    public void requestFindMe() {
        // With no position received yet, a toast is shown instead of moving the camera.
        if (mCurrentPosition == null) {
            mView.showToast(Text.from(R.string.error_find_position));
        } else {
            mView.moveTo(mCurrentPosition, DEFAULT_OFFICE_ZOOM_LEVEL);
        }
    }

    @Override
    public void updateLocation(GeoPoint geoPoint) {
        // Each position update moves the user marker and recomputes the distance to the selected
        // office.
        mCurrentPosition = geoPoint;
        mView.onCurrentLocationChanged(mCurrentPosition);
        updateOfficeInfoDistance();
    }

    private void updateOfficeInfoDistance() {
        Office currentOffice = mCurrentOffice;
        GeoPoint currentPosition = mCurrentPosition;
        String description;
        // The distance in meters is formatted with the view's resources; when the office or the
        // position is missing, null is sent to the view.
        if (currentOffice != null && currentPosition != null) {
            double distance = LocationUtils.getDistanceInMeters(currentPosition, currentOffice.getGeoPoint());
            description = StringUtils.convertDistanceToString(mView.getResources(), distance);
        } else {
            description = null;
        }
        mView.setDistance(description);
    }

    @Override
    public void updateList(List<Office> offices, List<String> filterOfficeNames) {

    }

    @Override
    public void setPagePresenter(OfficeLocationsContract.PresenterListener presenter) {

    }
}
