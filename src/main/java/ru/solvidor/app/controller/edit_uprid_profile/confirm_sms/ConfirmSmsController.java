/*
 * Builds the SMS code entry screen. The agreements list travels in the arguments bundle and is
 * read back when the presenter is created. The presenter pushes formatted agreements text back
 * through setAgreementsText. onCreate binds the code input, try count, countdown and resend
 * widgets, which are exposed to the base controller through the overridden getters. Those getters
 * return null until onCreate has run.
 */
package ru.solvidor.app.controller.edit_uprid_profile.confirm_sms;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garmevex.libs.omegatypes.Text;

import java.util.ArrayList;
import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.base_confirm.BaseConfirmController;
import ru.solvidor.app.model.agreements.Agreement;
import ru.solvidor.app.utils.TextUtils;
import ru.solvidor.app.widget.CodeEditText;

@ContentView(R.layout.screen_sms_code_light)
public class ConfirmSmsController<P extends ConfirmSmsContract.Presenter> extends BaseConfirmController<P>
        implements ConfirmSmsContract.View<P> {

    private static final String KEY_AGREEMENTS = "agreements";

    /**
     * Returns the raw type, leaving P unbound. Subclasses call createBundle themselves, so the
     * agreements key and layout of the arguments stay the same.
     */
    public static ConfirmSmsController newInstance(List<Agreement> agreements) {
        return new ConfirmSmsController(createBundle(agreements));

    }

    protected static Bundle createBundle(List<Agreement> agreements) {
        Bundle args = new Bundle();
        // The list is copied into an ArrayList because putSerializable needs a Serializable value,
        // and the List interface does not guarantee one.
        args.putSerializable(KEY_AGREEMENTS, new ArrayList<>(agreements));
        return args;
    }

    private TextView mAgreementsTextView;
    protected CodeEditText mCodeInput;
    protected TextView mTryCountText;
    protected TextView mResendCountdownText;
    protected Button mSendAgainButton;

    public ConfirmSmsController(Bundle args) {
        super(args);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        mCodeInput = (CodeEditText) findViewById(R.id.edittext_confirmation_code);
        mCodeInput.setCharCount(4);

        mTryCountText = (TextView) findViewById(R.id.textview_try_count);
        mResendCountdownText = (TextView) findViewById(R.id.textview_resend_countdown);
        mSendAgainButton = (Button) findViewById(R.id.button_send_again);

        // The try counter is hidden from the start, and nothing in this class makes it visible
        // again.
        mTryCountText.setVisibility(View.GONE);

        mAgreementsTextView = (TextView) findViewById(R.id.textview_agreements);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_confirm);
    }

    @Override
    protected P createPresenter() {
        // Unchecked cast of the concrete presenter to P, so a subclass with a different P must
        // override this, as the bank variant does.
        return (P) new ConfirmSmsPresenter(this, getAgreements());
    }

    protected final List<Agreement> getAgreements(){
        // Reads back the list stored by createBundle under the same key; Bundle returns null if
        // the key was never put.
        return (List<Agreement>) getArgs().getSerializable(KEY_AGREEMENTS);
    }

    @Override
    protected CodeEditText getCodeEditText() {
        return mCodeInput;
    }

    @Override
    protected TextView getTryCountTextView() {
        return mTryCountText;
    }

    @Override
    protected TextView getResendCountdownTextView() {
        return mResendCountdownText;
    }

    @Override
    protected Button getSendAgainButton() {
        return mSendAgainButton;
    }

    @Override
    public void setAgreementsText(Text text) {
        TextUtils.apply(mAgreementsTextView, text);
        // Visibility follows the text actually applied to the view, so empty agreements text hides
        // the view instead of leaving blank space.
        mAgreementsTextView.setVisibility(android.text.TextUtils.isEmpty(mAgreementsTextView.getText()) ? View.GONE : View.VISIBLE);
    }
}
