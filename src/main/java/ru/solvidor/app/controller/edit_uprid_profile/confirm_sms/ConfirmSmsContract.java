/*
 * Extends the base confirmation contract for an SMS screen, whose view adds only a setter for the
 * agreements text.
 */
package ru.solvidor.app.controller.edit_uprid_profile.confirm_sms;

import com.garmevex.libs.omegatypes.Text;

import ru.solvidor.app.controller.base_confirm.BaseConfirmContract;

public interface ConfirmSmsContract {

    interface Presenter extends BaseConfirmContract.Presenter {
    }

    interface View<T extends Presenter> extends BaseConfirmContract.View<T> {

        void setAgreementsText(Text text);
    }
}
