/*
 * Android screen that shows a loan prolongation offer's conditions. It keeps the loan and offer in
 * its Bundle arguments and binds its views in onCreate. Clicks on its three buttons go to
 * ConditionsPresenter. The presenter fills in the sum, condition and button texts through the
 * setters here, and navigation pushes the payment, office locations or documents controller on top
 * of this one.
 */
package ru.solvidor.app.controller.prolongation.conditions;

import android.os.Bundle;
import android.text.Spannable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.BaseController;
import ru.solvidor.app.controller.ClickViews;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.documents.DocumentsController;
import ru.solvidor.app.controller.office_locations.OfficeLocationsController;
import ru.solvidor.app.controller.payment.PaymentController;
import ru.solvidor.app.model.ProlongationOffer;
import ru.solvidor.app.model.application_loan.Loan;
import ru.solvidor.app.utils.StringUtils;

/**
 * These three ids match the cases handled in onClick, so each registered click reaches a presenter
 * method.
 */
@ClickViews({
        R.id.button_bottom,
        R.id.button_top,
        R.id.button_offer_condition})
@ContentView(R.layout.screen_prolongation_conditions)
public class ConditionsController extends BaseController<ConditionsContract.Presenter>
        implements ConditionsContract.View {

    private static final String KEY_LOAN = "key_loan";
    private static final String KEY_OFFER = "key_offer";

    private TextView mSumTextView;
    private TextView mSumTitleTextView;
    private TextView mConditionsTextView;

    private Button mTopButton;
    private Button mBottomButton;

    // Loan and offer are stored as Serializable under KEY_LOAN and KEY_OFFER. getLoan and
    // getProlongationOffer read them back, so a controller built straight from the constructor
    // without these keys gives null from both.
    public static ConditionsController newInstance(Loan loan, ProlongationOffer prolongationOffer) {
        Bundle bundle = new Bundle();

        bundle.putSerializable(KEY_LOAN, loan);
        bundle.putSerializable(KEY_OFFER, prolongationOffer);

        return new ConditionsController(bundle);
    }

    public ConditionsController(Bundle args) {
        super(args);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // The setters below use these fields, so they rely on onCreate having run before the
        // presenter calls them.
        mSumTextView = (TextView) findViewById(R.id.textview_sum);
        mSumTitleTextView = (TextView) findViewById(R.id.textview_sum_title);
        mConditionsTextView = (TextView) findViewById(R.id.textview_conditions);
        mTopButton = (Button) findViewById(R.id.button_top);
        mBottomButton = (Button) findViewById(R.id.button_bottom);
    }

    @Override
    protected ConditionsContract.Presenter createPresenter() {
        return new ConditionsPresenter(this);
    }

    @Override
    protected Boolean needShowBottomMenu() {
        return false;
    }

    @Override
    protected boolean needShowActionBar() {
        return true;
    }

    @Override
    public Loan getLoan() {
        // Reads from the arguments on every call instead of caching. Bundle.getSerializable
        // returns null for a missing key, and the cast lets that null through.
        return (Loan) getArgs().getSerializable(KEY_LOAN);
    }

    @Override
    public ProlongationOffer getProlongationOffer() {
        return (ProlongationOffer) getArgs().getSerializable(KEY_OFFER);
    }

    @Override
    public void onClick(android.view.View view) {

        // Any id other than the three listed is ignored.
        switch (view.getId()) {
            case R.id.button_top:
                mPresenter.onTopButtonClicked();
                break;

            case R.id.button_bottom:
                mPresenter.onBottomButtonClicked();
                break;

            case R.id.button_offer_condition:
                mPresenter.onOfferConditionClicked();
                break;
        }
    }

    @Override
    public void showPaymentScreen(Loan loan, ProlongationOffer prolongationOffer) {
        pushControllerAnimated(PaymentController.newInstance(loan, prolongationOffer));
    }

    @Override
    public void showSearchOfficeScreen() {
        pushControllerAnimated(new OfficeLocationsController());
    }


    @Override
    public void setSumText(double sum) {
        // The sum is formatted, put into the rubles pattern, and then every comma in the whole
        // string becomes a dot. For example, a formatted value "12,50" ends up as "12.50" inside
        // the pattern.
        mSumTextView.setText(getString(R.string.rubles_pattern, StringUtils.formatSum(sum)).replace(",", "."));
    }

    @Override
    public void setConditionsText(Spannable conditionsText) {
        mConditionsTextView.setText(conditionsText);
    }

    @Override
    public void setConditionsText(int textResId) {
        mConditionsTextView.setText(textResId);
    }

    @Override
    public void showDocumentsScreen() {
        pushControllerAnimated(new DocumentsController());
    }

    @Override
    public void setSumTextVisible(boolean visible) {
        // GONE rather than INVISIBLE so the layout closes the gap. The title and the value are
        // always hidden or shown together.
        mSumTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
        mSumTitleTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTopButtonText(int textResId) {
        mTopButton.setText(textResId);
    }

    @Override
    public void setBottomButtonText(int textResId) {
        mBottomButton.setText(textResId);
    }
}
