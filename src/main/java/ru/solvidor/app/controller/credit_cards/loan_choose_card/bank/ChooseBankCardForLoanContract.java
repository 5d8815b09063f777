/*
 * Defines the view and presenter roles for picking a bank card to receive a loan; the view
 * supplies the cards and loan parameters it was created with, and shows the loan sum.
 */
package ru.solvidor.app.controller.credit_cards.loan_choose_card.bank;

import java.util.List;

import ru.solvidor.app.controller.credit_cards.base_choose_card.BaseChooseCardContract;
import ru.solvidor.app.model.NewLoanParameters;
import ru.solvidor.app.model.cards.BankCard;

public interface ChooseBankCardForLoanContract {

    interface View extends BaseChooseCardContract.View<Presenter> {
        List<BankCard> getCards();

        NewLoanParameters getNewLoanParameters();

        @Override
        void setSum(double sum);
    }

    interface Presenter extends BaseChooseCardContract.Presenter {

    }

}
