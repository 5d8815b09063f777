/*
 * Pairs the presenter and view for the scan confirmation screen, adding nothing beyond the base
 * confirmation contract.
 */
package ru.solvidor.app.controller.upload_scans.confirm;

import ru.solvidor.app.controller.base_confirm.BaseConfirmContract;

public interface ConfirmScansContract {

    interface Presenter extends BaseConfirmContract.Presenter {

    }


    interface View extends BaseConfirmContract.View<Presenter> {

    }

}
