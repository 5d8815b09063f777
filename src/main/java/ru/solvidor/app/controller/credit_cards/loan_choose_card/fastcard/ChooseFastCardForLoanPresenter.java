/*
 * Drives the first step of choosing how to receive a loan, using a two-entry list: a fixed bank
 * group placeholder and the fast card fetched from the repository. The bank group is checked by
 * default. Checking the fast card is refused with a dialog when the card is fake, blocked or the
 * loan is under 3000, or when fast card loans are switched off in preferences. Confirming the bank
 * group fetches the bank card chain and routes either to adding a card or to the bank card screen,
 * while a usable fast card goes straight to the individual conditions screen.
 */
package ru.solvidor.app.controller.credit_cards.loan_choose_card.fastcard;

import com.garmevex.libs.omegatypes.Text;

import java.util.ArrayList;
import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.credit_cards.base_choose_card.BaseChooseCardPresenter;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.callbacks.DefaultCallback;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.model.NewLoanParameters;
import ru.solvidor.app.model.cards.BankCard;
import ru.solvidor.app.model.cards.BankCardsChain;
import ru.solvidor.app.model.cards.BankGroup;
import ru.solvidor.app.model.cards.Card;
import ru.solvidor.app.model.cards.FastCard;

public class ChooseFastCardForLoanPresenter extends BaseChooseCardPresenter<ChooseFastCardForLoanContract.View>
        implements ChooseFastCardForLoanContract.Presenter {

    private static final String TAG = ChooseFastCardForLoanPresenter.class.getSimpleName();

    private FastCard mFastCard;
    private double mTransferSum;
    /**
     * A single BankGroup instance is kept for the presenter's life, so each rebuilt list holds the
     * same object and checkCard(mBankGroup) refers to it.
     */
    private final Card mBankGroup = new BankGroup();

    public ChooseFastCardForLoanPresenter(ChooseFastCardForLoanContract.View view) {
        super(view);
    }

    @Override
    public void start() {
        super.start();
        updateViewState();
    }

    private void updateViewState() {
        mView.setFooterVisible(false);
        mTransferSum = mView.getNewLoanParameters().getAmount();
        mView.setSumInfoVisible(true);
        mView.setSum(mTransferSum);

        // On later starts, the already fetched fast card is shown again without a new request.
        if (mFastCard != null) {
            onCardsLoaded();
        }
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.CHOOSE_CARD;
    }

    @Override
    protected void reloadCards() {
        mView.showProgressDialog();
        mDataRepository.getFastCard(new SmartCallback<FastCard>(mView) {
            @Override
            public void onSmartDataFetched(FastCard data) {
                mFastCard = prepareFastCard(data);
                onCardsLoaded();
            }

            @Override
            public void onSmartError(DataError error) {
                // On failure the user can retry, which runs reloadCards again with a new progress
                // dialog, or cancel, which leaves this screen.
                mView.showMessageAndHideProgress(Text.from(R.string.error_get_data_from_server),
                        Text.from(R.string.button_repeat_loading),
                        (dialog, which) -> reloadCards(),
                        Text.from(R.string.cancel),
                        (dialog, which) -> mView.popCurrentController(),
                        false);
            }
        }, true);
    }

    @Override
    protected void onCardsLoaded() {
        mView.hideProgressDialog();
        List<Card> cards = new ArrayList<>();
        // The order is fixed: bank group first, fast card second.
        cards.add(mBankGroup);
        cards.add(mFastCard);
        setCardList(cards);
    }

    @Override
    public void setCardList(List<Card> cards) {
        super.setCardList(cards);
        checkCardIfNonChecked();
    }

    private void checkCardIfNonChecked() {
        if (getCheckedCard() == null) {
            checkCard(mBankGroup);
        }
    }

    @Override
    protected FastCard prepareFastCard(FastCard fastCard) {
        FastCard card = super.prepareFastCard(fastCard);
        // mTransferSum is set in updateViewState. The 3000 limit also appears in onCardClicked,
        // onChooseClicked and showMinSumTransferDialog, and all four must agree. For example, a
        // 2500 loan gives a disabled card, while 3000 keeps it enabled.
        if (mTransferSum < 3000) {
            card.setEnabled(false);
        }
        return card;
    }

    @Override
    public void onCardClicked(Card card) {
        if (card instanceof FastCard) {
            FastCard fastCard = (FastCard) card;

            boolean isFastCardAvailableForLoan = getPreferences().isFastCardAvailableForLoan();
            boolean fakeFastCard = fastCard.isFakeFastCard();
            boolean fastCardActive = fastCard.isActive();
            boolean isBelowMinSum = mTransferSum < 3000;

            // With fast card loans allowed, each problem gets its own message, checked in the
            // order fake, blocked, too small; a blocked card on a 2000 loan shows the blocked
            // dialog, not the minimum sum one. With them disallowed, any of the three shows one
            // unavailable dialog and reports the attempt to the repository. Each refusal unchecks
            // the card and skips the base handling.
            if (isFastCardAvailableForLoan) {
                if (fakeFastCard) {
                    mView.showFastCardDialog(R.string.absent_fastcard, R.string.choose_other_receive_payment_type);
                    mView.uncheckCard(card);
                    return;
                } else if (!fastCardActive) {
                    mView.showFastCardDialog(R.string.blocked_fastcard, R.string.choose_other_receive_payment_type);
                    mView.uncheckCard(card);
                    return;
                } else if (isBelowMinSum) {
                    showMinSumTransferDialog();
                    mView.uncheckCard(card);
                    return;
                }
            } else {
                if (!fastCardActive || isBelowMinSum || fakeFastCard) {
                    mView.showFastCardUnavailableDialog();
                    mDataRepository.sendAttemptLoanOnFastCard(new DefaultCallback<>());
                    mView.uncheckCard(card);
                    return;
                }
            }
        }

        // Reached for the bank group and for a fast card that passed the checks. A good fast card
        // passes here even when loans on it are disallowed, and is then stopped in
        // onChooseClicked.
        super.onCardClicked(card);
    }

    @Override
    public void onChooseClicked() {
        Card checkedCard = getCheckedCard();

        if (checkedCard == null) {
            mView.showMessageAndHideProgress(Text.from(R.string.please_choose_card));

        } else if (checkedCard instanceof FastCard) {
            FastCard fastCard = (FastCard) checkedCard;

            // The preference check comes first here, so with fast card loans off, even a good card
            // gets the unavailable dialog and an attempt report.
            if (!getPreferences().isFastCardAvailableForLoan()) {
                mView.showFastCardUnavailableDialog();
                mDataRepository.sendAttemptLoanOnFastCard(new DefaultCallback<>());

            } else if (fastCard.isFakeFastCard()) {
                mView.showFastCardDialog(R.string.absent_fastcard, R.string.choose_other_receive_payment_type);
            } else if (!fastCard.isActive()) {
                mView.showFastCardDialog(R.string.blocked_fastcard, R.string.choose_other_receive_payment_type);
            } else if (mTransferSum < 3000) {
                showMinSumTransferDialog();
            } else {
                NewLoanParameters newLoanParameters = mView.getNewLoanParameters();
                newLoanParameters.setChosenCard(checkedCard);
                mView.setRootIndividualConditionsScreen(newLoanParameters);
            }

        } else if (checkedCard instanceof BankGroup) {
            requestBankCards();
        }

    }

    private void showMinSumTransferDialog() {
        // OK leaves this screen via popCurrentController; Cancel has no listener and keeps the
        // user here to pick another way.
        mView.showMessageAndHideProgress(Text.from(mView.getString(R.string.receive_type_sum_attention_pattern, 3000)),
                Text.from(R.string.label_ok),
                (dialog, which) -> mView.popCurrentController(),
                Text.from(R.string.cancel),
                null,
                false);
    }

    private void requestBankCards() {
        mView.showProgressDialog();
        mDataRepository.getBankCardsChain(new SmartCallback<BankCardsChain>(mView) {
            @Override
            public void onSmartDataFetched(BankCardsChain chain) {
                mView.hideProgressDialog();

                // A null chain is treated like a failed fetch and shows the default error.
                if (chain == null) {
                    onSmartError(DataError.getDefaultError());
                    return;
                }

                ArrayList<BankCard> bankCards = chain.getBankCards();
                // With no saved bank cards, the user is sent to add one with the chain;
                // onNewCardAdded then repeats this request.
                if (bankCards.isEmpty()) {
                    mView.startAddCardController(chain);
                } else {
                    mView.showBankCardsScreen(bankCards);
                }
            }

            @Override
            public void onSmartError(DataError error) {
                mView.showMessageAndHideProgress(error);
            }
        });
    }

    private boolean isFastCardEnabled() {
        return mFastCard != null && mFastCard.isEnabled();
    }

    /**
     * This screen holds no bank card list; bank cards are only fetched on demand in
     * requestBankCards.
     */
    @Override
    protected List<BankCard> getBankCardList() {
        return null;
    }

    @Override
    public void onNewCardAdded() {
        requestBankCards();
    }

    @Override
    public void onCardAddTimeout() {
        super.onCardAddTimeout();
    }
}
