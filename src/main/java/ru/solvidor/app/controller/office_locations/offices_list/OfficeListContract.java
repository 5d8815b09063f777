/*
 * Pairs a view that shows office items with their search terms and a page presenter of the office
 * locations screen that can open one office on the map by id.
 */
package ru.solvidor.app.controller.office_locations.offices_list;

import java.util.List;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.office_locations.OfficeLocationsContract;
import ru.solvidor.app.model.view_model.OfficeItem;

public interface OfficeListContract {

    interface View extends BaseView<Presenter> {

        void showOffices(List<OfficeItem> officeList, List<String> queryList);
    }

    interface Presenter  extends OfficeLocationsContract.PagePresenter {

        void goToMap(int officeID);
    }
}
