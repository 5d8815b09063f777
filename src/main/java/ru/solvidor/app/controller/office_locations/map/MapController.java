/*
 * Shows offices on a Yandex map with a bottom sheet of office details, acting as the passive view
 * for MapPresenter. Zoom button clicks go straight to the map manager, while find-me, info-panel
 * clicks, marker or map taps (through onItemClicked) and back presses are forwarded to the
 * presenter. The presenter sets the panel level through setInfoState, and sheet changes made by
 * the user flow back through the bottom sheet callback as requestChangeState. The map manager is
 * created in onCreate and started and stopped on attach and detach, so those calls depend on
 * onCreate having run first.
 */
package ru.solvidor.app.controller.office_locations.map;

import android.view.View;

import androidx.annotation.NonNull;

import com.bluelinelabs.conductor.Controller;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.yandex.mapkit.mapview.MapView;

import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.BaseInnerController;
import ru.solvidor.app.controller.ClickViews;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.IBasePresenter;
import ru.solvidor.app.controller.PageControllerInterface;
import ru.solvidor.app.model.Office;
import ru.solvidor.app.model.geo_location.GeoPoint;
import ru.solvidor.app.widget.FullOfficeInfoView;
import ru.solvidor.app.widget.OfficeInfoView;
import ru.solvidor.app.widget.map_manager.MapManager;
import ru.solvidor.app.widget.map_manager.YandexMapManager;

@ContentView(R.layout.page_office_locations_map)
@ClickViews({R.id.button_zoomIn, R.id.button_zoomOut, R.id.button_find, R.id.map})
public class MapController extends BaseInnerController<MapContract.Presenter> implements MapContract.View,
        PageControllerInterface, View.OnClickListener, MapManager.Callback<Office> {

    private OfficeInfoView mOfficeInfoView;
    private BottomSheetBehavior mBottomSheetBehavior;
    private FullOfficeInfoView mFullOfficeInfoView;
    private MapManager<Office> mMapManager;
    // Translates sheet states into panel levels for the presenter; dragging and settling states
    // match no case and are ignored. The presenter only records the level it receives, so nothing
    // is pushed back to the sheet from here.
    private final BottomSheetBehavior.BottomSheetCallback mBottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            switch (newState) {
                case BottomSheetBehavior.STATE_COLLAPSED:
                    mPresenter.requestChangeState(MapContract.InfoState.SHORT_INFO_VISIBLE);
                    break;
                case BottomSheetBehavior.STATE_EXPANDED:
                    mPresenter.requestChangeState(MapContract.InfoState.FULL_INFO_VISIBLE);
                    break;
                case BottomSheetBehavior.STATE_HIDDEN:
                    mPresenter.requestChangeState(MapContract.InfoState.INVISIBLE);
                    break;
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    @Override
    protected void onCreate() {
        super.onCreate();
        // The map manager reports marker taps and empty-map taps back to this controller through
        // its Callback.
        mMapManager = new YandexMapManager<>(getContext(), findViewById(R.id.map), this);
        mOfficeInfoView = findViewById(R.id.office_info);
        mOfficeInfoView.setOnClickListener(this);
        mFullOfficeInfoView = findViewById(R.id.full_office_info);
        mBottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottomsheet_office_details));
        // Set to hidden before the callback is attached, so this initial state is never reported
        // to the presenter.
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        mBottomSheetBehavior.setBottomSheetCallback(mBottomSheetCallback);
    }

    @Override
    protected void onAttach(@NonNull android.view.View view) {
        super.onAttach(view);
        // The map is started and stopped together with the controller's view being attached and
        // detached.
        mMapManager.onStart();
    }

    @Override
    protected void onDetach(@NonNull android.view.View view) {
        super.onDetach(view);
        mMapManager.onStop();
    }

    @Override
    protected Boolean needShowBottomMenu() {
        return false;
    }


    @Override
    protected MapContract.Presenter createPresenter() {
        return new MapPresenter(this);
    }

    @Override
    public IBasePresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onClick(android.view.View view) {
        switch (view.getId()) {
            case R.id.button_zoomIn:
                mMapManager.zoomIn();
                break;
            case R.id.button_zoomOut:
                mMapManager.zoomOut();
                break;
            case R.id.button_find:
                mPresenter.requestFindMe();
                break;
            case R.id.office_info:
                mPresenter.onOfficeInfoClicked();
                break;
        }
    }

    @Override
    protected boolean needShowActionBar() {
        return false;
    }

    @Override
    public void setOffices(final List<Office> offices) {
        mMapManager.setLocations(offices);
    }

    @Override
    public void setSelection(final Office office, final boolean selection) {
        mMapManager.setSelection(office, selection);
        if (selection) {
            mOfficeInfoView.setOffice(office);
            mFullOfficeInfoView.setOffice(office);
        }
    }

    @Override
    public void setInfoState(MapContract.InfoState infoState) {
        // The callback is detached while the state is set in code, so this change is not reported
        // back to the presenter as if the user had made it; it is reattached at the end.
        mBottomSheetBehavior.setBottomSheetCallback(null);
        // A null level is handled the same as INVISIBLE.
        if (infoState == null) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            switch (infoState) {
                case INVISIBLE:
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    break;
                case SHORT_INFO_VISIBLE:
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    break;
                case FULL_INFO_VISIBLE:
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    break;
            }
        }
        mBottomSheetBehavior.setBottomSheetCallback(mBottomSheetCallback);
    }

    @Override
    public void moveTo(GeoPoint geoPoint, Float zoom) {
        mMapManager.moveTo(geoPoint, zoom);
    }

    @Override
    public void onCurrentLocationChanged(GeoPoint geoPoint) {
        mMapManager.setCurrentLocation(geoPoint);
    }

    @Override
    public void setDistance(String distance) {
        // A null distance is passed on as is; the presenter sends null when the office or the user
        // position is unknown.
        mOfficeInfoView.setDistance(distance);
    }

    @Override
    public Controller getController() {
        return this;
    }

    @Override
    public void onItemClicked(Office office) {
        if (office == null) {
            mPresenter.onMapClicked();
        } else {
            mPresenter.onOfficeClicked(office);
        }
    }

    @Override
    public boolean handleBack() {
        if (!mPresenter.onBackPressed()) {
            setTitle("");
            return super.handleBack();
        }
        return true;
    }

    @Override
    public int getPageTitleResource() {
        return R.string.map;
    }
}
