/*
 * Drives the bank card choice for a new loan. The card list comes from the view's arguments in
 * reloadCards, or from a fresh repository fetch after a card is added. Either way, onCardsLoaded
 * turns it into the displayed list, and setCardList checks the first card when nothing is checked
 * yet. onChooseClicked then writes the checked card into the loan parameters and opens the
 * individual conditions screen, going through email verification first when an insurance id is
 * set.
 */
package ru.solvidor.app.controller.credit_cards.loan_choose_card.bank;

import com.garmevex.libs.omegatypes.Text;

import java.util.ArrayList;
import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.credit_cards.base_choose_card.BaseChooseCardPresenter;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.model.NewLoanParameters;
import ru.solvidor.app.model.cards.BankCard;
import ru.solvidor.app.model.cards.BankCardsChain;
import ru.solvidor.app.model.cards.Card;
import ru.solvidor.app.utils.ObjectUtils;

public class ChooseBankCardForLoanPresenter extends BaseChooseCardPresenter<ChooseBankCardForLoanContract.View>
        implements ChooseBankCardForLoanContract.Presenter {

    /**
     * Null until reloadCards or a successful fetch in onNewCardAdded fills it; updateViewState
     * uses null to skip rebuilding the list.
     */
    private List<BankCard> mBankCardList;
    private double mTransferSum;

    public ChooseBankCardForLoanPresenter(ChooseBankCardForLoanContract.View view) {
        super(view);
    }

    @Override
    protected List<BankCard> getBankCardList() {
        return mBankCardList;
    }

    @Override
    public void start() {
        super.start();
        updateViewState();
    }

    private void updateViewState() {
        mView.setFooterVisible(false);
        // The sum shown is the requested loan amount from the parameters, read again on every
        // start.
        mTransferSum = mView.getNewLoanParameters().getAmount();
        mView.setSumInfoVisible(true);
        mView.setSum(mTransferSum);
        if (mBankCardList != null) {
            onCardsLoaded();
        }
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.CHOOSE_CARD;
    }

    @Override
    protected void reloadCards() {
        mBankCardList = mView.getCards();
        onCardsLoaded();
    }

    @Override
    protected void onCardsLoaded() {
        // Copied into a new List<Card> so the prepared bank cards can be handed to setCardList,
        // which takes the wider card type.
        List<Card> cards = new ArrayList<>(prepareBankCards(mBankCardList));
        setCardList(cards);
    }

    @Override
    public void setCardList(List<Card> cards) {
        super.setCardList(cards);
        checkCardIfNonChecked();
    }

    private void checkCardIfNonChecked() {
        if (getCheckedCard() != null)
            return;

        Card defaultCheckCard = getDefaultCheckCard();
        if (defaultCheckCard != null) {
            checkCard(defaultCheckCard);
        }
    }

    private Card getDefaultCheckCard() {
        // The first card of the raw list is the default: with [A, B] and nothing checked, A gets
        // checked, while an empty or null list leaves nothing checked.
        return ObjectUtils.isEmpty(mBankCardList) ? null : mBankCardList.get(0);
    }

    @Override
    public void onChooseClicked() {
        Card checkedCard = getCheckedCard();
        if (checkedCard == null) {
            // The message depends on why nothing is checked: with no cards the user is asked to
            // add one, otherwise to pick one.
            if (mBankCardList == null || mBankCardList.isEmpty()) {
                mView.showMessageAndHideProgress(Text.from(R.string.please_add_card));
            } else {
                mView.showMessageAndHideProgress(Text.from(R.string.please_choose_card));
            }
            return;
        }

        NewLoanParameters newLoanParameters = mView.getNewLoanParameters();
        // Loans with an insurance id need email verification before moving on; the same next step
        // then runs from its callback.
        if (newLoanParameters.getInsuranceId() == null) {
            showIndividualConditionsScreen(checkedCard);
        } else {
            requestEmailVerification(() -> {
                showIndividualConditionsScreen(checkedCard);
            });
        }
    }

    private void showIndividualConditionsScreen(Card checkedCard) {
        NewLoanParameters newLoanParameters = mView.getNewLoanParameters();
        newLoanParameters.setChosenCard(checkedCard);
        mView.setRootIndividualConditionsScreen(newLoanParameters);
    }

    @Override
    public void onNewCardAdded() {
        super.onNewCardAdded();
        mView.showProgressDialog();
        mDataRepository.getBankCardsChain(new SmartCallback<BankCardsChain>(mView) {
            @Override
            public void onSmartDataFetched(BankCardsChain data) {
                // A successful fetch replaces the list wholesale and rebuilds the display; on
                // error the old list stays as it was and only the progress dialog closes.
                mBankCardList = data.getBankCards();
                onCardsLoaded();
                mView.hideProgressDialog();
            }

            @Override
            public void onSmartError(DataError error) {
                mView.hideProgressDialog();
            }
        });
    }
}
