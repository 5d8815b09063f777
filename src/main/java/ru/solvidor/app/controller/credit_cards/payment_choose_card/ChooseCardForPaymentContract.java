/*
 * Declares the contract for the pay-by-card screen. Its view also gives the presenter the payment
 * data and an optional quiz.
 */
package ru.solvidor.app.controller.credit_cards.payment_choose_card;

import ru.solvidor.app.controller.credit_cards.base_choose_card.BaseChooseCardContract;
import ru.solvidor.app.model.Quiz;
import ru.solvidor.app.model.payment.PaymentData;

public interface ChooseCardForPaymentContract {

    interface View extends BaseChooseCardContract.View<Presenter> {

        PaymentData getPaymentData();

        Quiz getQuiz();
    }

    interface Presenter extends BaseChooseCardContract.Presenter {

    }
}
