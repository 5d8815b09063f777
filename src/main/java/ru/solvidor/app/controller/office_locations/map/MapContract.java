/*
 * Declares the contract between the office map screen and its presenter: the presenter pushes
 * markers, selection, camera moves, the user's position and a distance label to the view, and the
 * view reports clicks, panel state changes and back presses back to it.
 */
package ru.solvidor.app.controller.office_locations.map;

import java.util.List;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.office_locations.OfficeLocationsContract;
import ru.solvidor.app.model.Office;
import ru.solvidor.app.model.geo_location.GeoPoint;

public interface MapContract {

    interface View extends BaseView<Presenter> {

        void setOffices(List<Office> offices);

        void setSelection(Office office, boolean selected);

        void setInfoState(InfoState infoState);

        void moveTo(GeoPoint geoPoint, Float zoom);

        void onCurrentLocationChanged(GeoPoint geoPoint);

        void setDistance(String string);
    }

    interface Presenter extends OfficeLocationsContract.PagePresenter {
        void onOfficeClicked(Office office);

        void onMapClicked();

        void requestChangeState(InfoState infoState);

        void onOfficeInfoClicked();

        boolean onBackPressed();

        void requestFindMe();
    }

    /**
     * Levels of the office info panel; the controller maps them to the hidden, collapsed and
     * expanded states of its bottom sheet.
     */
    enum InfoState {
        INVISIBLE, SHORT_INFO_VISIBLE, FULL_INFO_VISIBLE
    }
}
