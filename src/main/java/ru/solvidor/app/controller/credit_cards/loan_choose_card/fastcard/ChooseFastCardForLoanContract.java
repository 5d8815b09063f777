/*
 * Defines the view and presenter roles for choosing between a fast card and the bank card route
 * for a loan, including the dialogs for an unusable fast card and the step on to the bank card
 * screen.
 */
package ru.solvidor.app.controller.credit_cards.loan_choose_card.fastcard;

import java.util.ArrayList;

import ru.solvidor.app.controller.credit_cards.base_choose_card.BaseChooseCardContract;
import ru.solvidor.app.model.NewLoanParameters;
import ru.solvidor.app.model.cards.BankCard;

public interface ChooseFastCardForLoanContract {

    interface View extends BaseChooseCardContract.View<Presenter> {

        void showFastCardDialog(int title, int message);

        void showBankCardsScreen(ArrayList<BankCard> bankCardList);

        void showFastCardUnavailableDialog();

        NewLoanParameters getNewLoanParameters();

        @Override
        void setSum(double sum);
    }

    interface Presenter extends BaseChooseCardContract.Presenter {

    }
}
