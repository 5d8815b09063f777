/*
 * Presenter of the cards screen that acts as click listener for its pages and opens the details
 * screen for a clicked card.
 */
package ru.solvidor.app.controller.my_cards;

import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BasePresenter;
import ru.solvidor.app.model.cards.Card;
import ru.solvidor.app.model.cards.FastCard;

public class CreditCardsPresenter extends BasePresenter<CreditCardsContract.View> implements CreditCardsContract.Presenter,
        CreditCardsContract.PresenterListener {

    public CreditCardsPresenter(CreditCardsContract.View view) {
        super(view);
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.CREDIT_CARDS;
    }

    @Override
    public void onPageChanged(CreditCardsContract.PagePresenter presenter, int position) {
        // Registers itself on each newly selected page, so that page's card clicks come back to
        // onCardClicked.
        presenter.setPagePresenter(this);
    }

    @Override
    public void onCardClicked(Card card) {
        // The card must be a FastCard; any other Card type fails this cast.
        mView.showFastCardDetailsScreen((FastCard) card);
    }
}
