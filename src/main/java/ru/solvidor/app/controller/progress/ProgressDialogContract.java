/*
 * Pairs the progress dialog's view and presenter types; neither adds members to its base
 * interface.
 */
package ru.solvidor.app.controller.progress;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;

public interface ProgressDialogContract {

    interface View extends BaseView<Presenter> {

    }

    interface Presenter extends IBasePresenter {

    }
}
