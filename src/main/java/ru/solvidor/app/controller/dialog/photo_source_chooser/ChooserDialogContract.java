package ru.solvidor.app.controller.dialog.photo_source_chooser;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;

/**
 * This specifies the contract for the Chooser dialog What functionality are available for the View,
 * and what should be done as result of actions on the View.
 */
public interface ChooserDialogContract {

    /**
     * Neither side adds methods. The picked source reaches the caller through
     * ChooserDialogController.PickListener.
     */
    interface View extends BaseView<Presenter> {

    }

    interface Presenter extends IBasePresenter {
    }
}
