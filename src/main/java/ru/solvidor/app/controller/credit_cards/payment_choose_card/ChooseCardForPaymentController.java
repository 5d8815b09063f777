/*
 * Hosts the pay-by-card screen. The static factory packs the payment data and an optional quiz
 * into the argument bundle. The getters read them back for the presenter it creates. A checkable
 * payment-cards adapter is handed to the base controller for display.
 */
package ru.solvidor.app.controller.credit_cards.payment_choose_card;

import android.os.Bundle;

import ru.solvidor.app.R;
import ru.solvidor.app.adapter.cards.CheckablePaymentCardsAdapter;
import ru.solvidor.app.controller.ClickViews;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.credit_cards.base_choose_card.BaseChooseCardController;
import ru.solvidor.app.model.Quiz;
import ru.solvidor.app.model.payment.PaymentData;

@ClickViews({
        R.id.button_add_card,
        R.id.button_choose
})
@ContentView(R.layout.screen_choose_fastcard)
public class ChooseCardForPaymentController extends
        BaseChooseCardController<ChooseCardForPaymentContract.Presenter> implements ChooseCardForPaymentContract.View {

    private final static String KEY_PAYMENT_DATA = "key_payment_data";

    private final static String KEY_QUIZ = "key_quiz";

    // The adapter is created once per controller, so every getCardsAdapter call returns the same
    // instance.
    private final CheckablePaymentCardsAdapter mAdapter = new CheckablePaymentCardsAdapter();

    public ChooseCardForPaymentController(Bundle args) {
        super(args);
    }

    public static ChooseCardForPaymentController newInstance(PaymentData paymentData, Quiz quiz) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_PAYMENT_DATA, paymentData);
        // When no quiz is given the key is never written, so getQuiz later gets null from the
        // bundle.
        if (quiz != null) {
            args.putSerializable(KEY_QUIZ, quiz);
        }
        return new ChooseCardForPaymentController(args);
    }

    @Override
    public CheckablePaymentCardsAdapter getCardsAdapter() {
        return mAdapter;
    }

    @Override
    protected ChooseCardForPaymentContract.Presenter createPresenter() {
        // The presenter reads getPaymentData in its constructor, so the arguments must already
        // hold payment data when this runs.
        return new ChooseCardForPaymentPresenter(this);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_payment_by_card);
    }

    @Override
    public PaymentData getPaymentData() {
        return (PaymentData) getArgs().getSerializable(KEY_PAYMENT_DATA);
    }

    @Override
    public Quiz getQuiz() {
        return (Quiz) getArgs().getSerializable(KEY_QUIZ);
    }
}
