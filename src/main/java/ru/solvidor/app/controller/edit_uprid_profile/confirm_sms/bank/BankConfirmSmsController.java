/*
 * Bank variant of the SMS confirmation screen. It reuses the parent layout and argument bundle,
 * and hides the resend button, countdown and try counter after the parent binds them. The view is
 * paired with BankConfirmSmsPresenter instead of the parent presenter.
 */
package ru.solvidor.app.controller.edit_uprid_profile.confirm_sms.bank;

import android.os.Bundle;
import android.view.View;

import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.edit_uprid_profile.confirm_sms.ConfirmSmsController;
import ru.solvidor.app.model.agreements.Agreement;

@ContentView(R.layout.screen_sms_code_light)
public class BankConfirmSmsController extends ConfirmSmsController<BankConfirmSmsContract.Presenter>
        implements BankConfirmSmsContract.View {

    public static BankConfirmSmsController newInstance(List<Agreement> agreements) {
        return new BankConfirmSmsController(createBundle(agreements));
    }

    public BankConfirmSmsController(Bundle args) {
        super(args);
    }

    @Override
    protected void onCreate() {
        // Must run first, because the parent assigns the widget fields hidden below.
        super.onCreate();

        mSendAgainButton.setVisibility(View.GONE);
        mResendCountdownText.setVisibility(View.GONE);
        mTryCountText.setVisibility(View.GONE);
    }

    @Override
    protected BankConfirmSmsContract.Presenter createPresenter() {
        // Overrides the parent's unchecked creation, so this screen gets the bank presenter with
        // the same agreements.
        return new BankConfirmSmsPresenter(this, getAgreements());
    }

    // Resend controls are hidden on this screen
    @Override
    public void setResendCountdown(int countdown) {

    }

    @Override
    public void setResendCountdownVisible(boolean visible) {

    }
}
