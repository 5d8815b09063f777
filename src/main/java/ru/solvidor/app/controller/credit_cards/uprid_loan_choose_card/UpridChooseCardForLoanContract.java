/*
 * Declares the card-choice contract used when requesting a loan; neither interface adds to the
 * base contract.
 */
package ru.solvidor.app.controller.credit_cards.uprid_loan_choose_card;

import ru.solvidor.app.controller.credit_cards.base_choose_card.BaseChooseCardContract;

public interface UpridChooseCardForLoanContract {

    interface View extends BaseChooseCardContract.View<Presenter> {

    }

    interface Presenter extends BaseChooseCardContract.Presenter {

    }
}
