/*
 * Drives the loan card-choice screen. Sum, term and auto-loan flag come from an earlier
 * application when one is given, otherwise from local preferences. Cards are fetched from the data
 * repository, and a failure offers retry or leaving the screen. Choosing sends the checked card id
 * to createLoan: an auto loan continues to document signing, and any other loan clears cached
 * applications and makes the completion screen the root. Back presses from users who are not fully
 * identified, with a new or unknown strategy, ask for confirmation before abandoning the loan.
 */
package ru.solvidor.app.controller.credit_cards.uprid_loan_choose_card;

import com.garmevex.libs.omegatypes.Text;

import java.util.ArrayList;
import java.util.List;

import ru.solvidor.app.FastMoneyApplication;
import ru.solvidor.app.R;
import ru.solvidor.app.controller.auto_loan.documents.AutoLoanDocumentSignController;
import ru.solvidor.app.controller.credit_cards.base_choose_card.BaseChooseCardPresenter;
import ru.solvidor.app.controller.home.empy_loan.EmptyLoanController;
import ru.solvidor.app.controller.operation_complete.OperationCompleteController;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.callbacks.DefaultCallback;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.data.preferences.LocalPreferences;
import ru.solvidor.app.model.IdentifyType;
import ru.solvidor.app.model.UpridStrategy;
import ru.solvidor.app.model.application_loan.ApplicationLoan;
import ru.solvidor.app.model.cards.BankCard;
import ru.solvidor.app.model.cards.BankCardsChain;
import ru.solvidor.app.model.cards.Card;
import ru.solvidor.app.utils.ObjectUtils;

public class UpridChooseCardForLoanPresenter extends
        BaseChooseCardPresenter<UpridChooseCardForLoanContract.View> implements
        UpridChooseCardForLoanContract.Presenter {

    private List<BankCard> mBankCardList;
    private final double mTransferSum;
    private final int mTransferDays;
    private final boolean mStartedAutoLoan;
    private final ApplicationLoan mOldApplicationLoan;

    public UpridChooseCardForLoanPresenter(UpridChooseCardForLoanContract.View view, ApplicationLoan oldApplicationLoan) {
        super(view);
        mOldApplicationLoan = oldApplicationLoan;
        LocalPreferences localPreferences = FastMoneyApplication.getInjection().getLocalPreferences();
        if(mOldApplicationLoan != null){
            mTransferSum = mOldApplicationLoan.getAmount();
            // A missing term becomes -1 and is sent as is to createLoan.
            mTransferDays = mOldApplicationLoan.getTerm() != null ? mOldApplicationLoan.getTerm() : -1;
            mStartedAutoLoan = mOldApplicationLoan.isAutoLoan();
        } else {
            mTransferSum = localPreferences.getUpridTransferSum();
            mTransferDays = localPreferences.getUpridTransferDays();
            mStartedAutoLoan = localPreferences.isUpridAutoLoan();
        }
    }

    @Override
    public void start() {
        super.start();
        mView.setSumInfoVisible(true);
        mView.setSum(mTransferSum);
        mView.setFooterVisible(ObjectUtils.isEmpty(mBankCardList));

    }

    @Override
    protected void reloadCards() {
        mView.showProgressDialog();
        mDataRepository.getBankCardsChain(new SmartCallback<BankCardsChain>(mView) {
            @Override
            public void onSmartDataFetched(BankCardsChain bankCardsChain) {
                // The progress dialog is hidden in onCardsLoaded, not here.
                mBankCardList = bankCardsChain.getBankCards();
                onCardsLoaded();
            }

            @Override
            public void onSmartError(DataError error) {
                mView.hideProgressDialog();
                // Retry calls reloadCards again. Cancel leaves through the view's
                // popCurrentController, which resets to the empty-loan screen when this is the
                // only controller.
                mView.showMessageAndHideProgress(Text.from(R.string.error_get_data_from_server), Text.from(R.string.button_repeat), (dialog, which) -> reloadCards(), Text.from(R.string.cancel), (dialog, which) -> mView.popCurrentController(), false);
            }
        });
    }

    @Override
    protected List<BankCard> getBankCardList() {
        return mBankCardList;
    }

    @Override
    protected void onCardsLoaded() {
        mView.hideProgressDialog();
        List<Card> cardList = new ArrayList<>(prepareBankCards(mBankCardList));
        // Preselect the card used by the previous application, if it is still present
        if (getCheckedCard() == null && mOldApplicationLoan != null
                && mOldApplicationLoan.getCardId() != null) {
            // This runs only when nothing is checked yet, so a choice the user made survives later
            // reloads; the first card with a matching id wins.
            for (Card card : cardList) {
                if (card.getCardId().equals(mOldApplicationLoan.getCardId())) {
                    checkCard(card);
                    break;
                }
            }
        }
        // The list is handed to the adapter only after preselection, so the checked card is part
        // of the first display.
        setCardList(cardList);
    }

    @Override
    public void onChooseClicked() {
        Card card = getCheckedCard();
        if (card == null) {
            // With no card checked, an empty or missing list asks the user to add a card, while a
            // non-empty one asks them to pick one.
            if (mBankCardList == null || mBankCardList.isEmpty()) {
                mView.showMessageAndHideProgress(Text.from(R.string.please_add_card));
            } else {
                mView.showMessageAndHideProgress(Text.from(R.string.please_choose_card));
            }
            return;
        }

        requestCreateLoan(card.getCardId());
    }

    private void requestCreateLoan(String cardId) {
        mView.showProgressDialog();
        mDataRepository.createLoan(mTransferSum, mTransferDays, true, cardId,
                mStartedAutoLoan, new SmartCallback<String>(mView) {
                    @Override
                    public void onSmartDataFetched(String loanId) {
                        mView.hideProgressDialog();
                        // An auto loan pushes the signing screen with the new loan id onto the
                        // stack; other loans replace the stack with the completion screen.
                        if (mStartedAutoLoan) {
                            mView.pushControllerAnimated(AutoLoanDocumentSignController.newInstance(loanId, true));
                        } else {
                            mDataRepository.clearLoansApplications(new DefaultCallback<>());
                            mView.setRootControllerAnimated(OperationCompleteController.newInstance(
                                    OperationCompleteController.State.LOAN_QUERIED));
                        }
                    }

                    @Override
                    public void onSmartError(DataError error) {
                        // A cancelled auto loan sends the user to the empty-loan screen once the
                        // message is dismissed; other errors are only shown.
                        if (error.isAutoLoanCanceled()) {
                            mView.showMessageAndHideProgress(error.toText(), null, (dialog, which) -> {
                                mView.setRootEmptyLoanScreen(false);
                            }, false);
                        } else {
                            mView.showMessageAndHideProgress(error);
                        }
                    }
                });
    }

    @Override
    public boolean onBackPressed() {
        LocalPreferences localPreferences = FastMoneyApplication.getInjection().getLocalPreferences();
        // Fully identified users get the base back handling without any prompt.
        if(localPreferences.getIdentifyType() == IdentifyType.FULL_ID){
            return super.onBackPressed();
        }
        UpridStrategy.Type type = localPreferences.getUpridStrategy();
        // A missing strategy is treated like a new client. Yes makes the empty-loan screen the
        // root, cancel does nothing, and true marks the press as handled.
        if(type == null || type == UpridStrategy.Type.NEW_CLIENT){
            mView.showMessageAndHideProgress(Text.from(R.string.are_your_sure_you_want_to_cancel_loan),
                    Text.from(R.string.yes), (dialogInterface, i) -> mView.setRootControllerAnimated(EmptyLoanController.newInstance(false, false)),
                    Text.from(R.string.cancel), null);
            return true;
        }
        return super.onBackPressed();
    }
}
