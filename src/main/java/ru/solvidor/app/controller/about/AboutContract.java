/*
 * Pairs the about screen's view, which adds nothing to BaseView, with a presenter that also
 * handles the click on the developers link.
 */
package ru.solvidor.app.controller.about;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;

public interface AboutContract {

    interface View extends BaseView<AboutContract.Presenter> {

    }

    interface Presenter extends IBasePresenter {

        void onDevelopersLinkClick();

    }
}
