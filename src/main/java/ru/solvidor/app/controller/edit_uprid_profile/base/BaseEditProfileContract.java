/*
 * Declares the shared contract for profile-editing screens: the view holds the LongForm, toggles
 * the save button, and can clear focus and scroll to the top, while the presenter handles save
 * taps.
 */
package ru.solvidor.app.controller.edit_uprid_profile.base;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;
import ru.solvidor.app.model.edit_profile.LongForm;

public interface BaseEditProfileContract {

    interface View<P extends Presenter> extends BaseView<P> {
        LongForm getLongForm();

        void setLongForm(LongForm longForm);

        void setSaveButtonEnabled(boolean enabled);

        void clearFocus();

        void scrollToTop();

    }

    interface Presenter extends IBasePresenter {
        void onSaveClicked();
    }
}
