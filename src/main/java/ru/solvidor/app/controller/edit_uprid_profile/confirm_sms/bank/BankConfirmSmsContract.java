/*
 * Narrows the SMS confirmation contract for the bank flow, fixing the view's presenter type to
 * this Presenter.
 */
package ru.solvidor.app.controller.edit_uprid_profile.confirm_sms.bank;

import ru.solvidor.app.controller.edit_uprid_profile.confirm_sms.ConfirmSmsContract;

public interface BankConfirmSmsContract {

    interface Presenter extends ConfirmSmsContract.Presenter {
    }

    interface View extends ConfirmSmsContract.View<Presenter> {

    }
}
