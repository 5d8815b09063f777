/*
 * Drives the pay-by-card screen using the card list carried inside the payment chain instead of
 * fetching cards separately. Reloading only rebuilds the list from that chain and preselects the
 * first card. Adding a card asks the payment repository to start a payment: a payment URL opens a
 * web view, and a returned card list replaces the one shown. Choosing a card may first ask for a
 * CVC, then pays, clears cached loan applications, marks payment history for refresh and makes the
 * completion screen the root. Delete and rename go through the payment repository with the current
 * chain's provider type.
 */
package ru.solvidor.app.controller.credit_cards.payment_choose_card;

import android.text.TextUtils;

import com.garmevex.libs.omegatypes.Text;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import ru.solvidor.app.FastMoneyApplication;
import ru.solvidor.app.R;
import ru.solvidor.app.controller.credit_cards.base_choose_card.BaseChooseCardPresenter;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.callbacks.Callback;
import ru.solvidor.app.data.callbacks.DefaultCallback;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.data.payment.PaymentRepository;
import ru.solvidor.app.model.cards.BankCard;
import ru.solvidor.app.model.cards.Card;
import ru.solvidor.app.model.payment.PaymentChain;
import ru.solvidor.app.model.payment.PaymentData;
import ru.solvidor.app.tools.calculators.PaymentCalculator;
import ru.solvidor.app.utils.ObjectUtils;

public class ChooseCardForPaymentPresenter extends
        BaseChooseCardPresenter<ChooseCardForPaymentContract.View> implements ChooseCardForPaymentContract.Presenter {

    private final PaymentRepository mPaymentRepository;
    private final PaymentData mPaymentData;
    /**
     * This is the chain whose cards are on screen. It is replaced only when adding a card returns
     * a non-empty card list, whereas the chain on mPaymentData is overwritten by every initPayment
     * result.
     */
    private PaymentChain mPaymentChain;
    private List<BankCard> mBankCardList;

    public ChooseCardForPaymentPresenter(ChooseCardForPaymentContract.View view) {
        super(view);
        mPaymentRepository = FastMoneyApplication.getInjection().getPaymentRepository();
        mPaymentData = view.getPaymentData();
        // The constructor dereferences both the payment data and its chain, so neither may be
        // null.
        mPaymentChain = mPaymentData.getPaymentChain();
        mBankCardList = mPaymentChain.getCardList();
    }

    @Override
    public void start() {
        // Puts back the chain whose cards are shown, so a chain that only carried a payment URL is
        // undone each time start runs.
        mPaymentData.setPaymentChain(mPaymentChain);
        super.start();
        mView.setSumInfoVisible(false);
        mView.setFooterVisible(false);
    }

    @Override
    protected List<BankCard> getBankCardList() {
        return mBankCardList;
    }

    @Override
    protected void reloadCards() {
        // Cards arrive with the payment chain, so no request is made here; the list is only
        // rebuilt.
        onCardsLoaded();
    }

    @Override
    protected void onCardsLoaded() {
        setCardList(new ArrayList<>(prepareBankCards(mBankCardList)));
        // An existing selection is kept; otherwise the first card of the chain is checked, e.g. a
        // chain holding cards A and B opens with A checked.
        if (getCheckedCard() == null && !ObjectUtils.isEmpty(mBankCardList)) {
            checkCard(mBankCardList.get(0));
        }
    }

    @Override
    public void onAddCardClicked() {
        mView.showProgressDialog();
        mPaymentRepository.initPayment(true, mPaymentData.getPaymentSumInPenny(),
                mPaymentData.getPaymentLoan().getId(), new SmartCallback<PaymentChain>(mView) {
                    @Override
                    public void onSmartDataFetched(PaymentChain paymentData) {
                        mView.hideProgressDialog();
                        // The new chain is stored before branching so the web view screen receives
                        // it; start later puts mPaymentChain back.
                        mPaymentData.setPaymentChain(paymentData);
                        if (!TextUtils.isEmpty(paymentData.getPaymentUrl())) {
                            mView.showPaymentWebViewScreen(mPaymentData, mView.getQuiz());
                        } else if (!ObjectUtils.isEmpty(paymentData.getCardList())) {
                            // Only a non-empty card list becomes the shown chain; the message
                            // still follows because no payment page was returned.
                            mPaymentChain = paymentData;
                            mBankCardList = paymentData.getCardList();
                            onCardsLoaded();
                            mView.showMessageAndHideProgress(Text.from(R.string.error_request_add_card));
                        } else {
                            mView.showMessageAndHideProgress(Text.from(R.string.unknown_server_error));
                        }
                    }

                    @Override
                    public void onSmartError(DataError error) {
                        mView.hideProgressDialog();
                        // After a failure the screen closes once the user dismisses the message.
                        mView.showMessageAndHideProgress(error.toText(), null, (di, i) -> {
                            mView.popCurrentController();
                        }, false);
                    }
                });
    }

    @Override
    public void onChooseClicked() {
        Card card = getCheckedCard();
        if (card == null) {
            if (ObjectUtils.isEmpty(mBankCardList)) {
                mView.showMessageAndHideProgress(Text.from(R.string.please_add_card));
            } else {
                mView.showMessageAndHideProgress(Text.from(R.string.please_choose_card));
            }
            return;
        }

        // Whether a CVC is needed is read from the chain currently on mPaymentData, not from
        // mPaymentChain.
        if (mPaymentData.getPaymentChain().isNeedCvc()) {
            // The checked card is cast to BankCard; the CVC entered in the dialog is passed on,
            // otherwise null.
            mView.showCvcDialog(cvc -> requestPaymentByCard((BankCard) card, cvc));
        } else {
            requestPaymentByCard((BankCard) card, null);
        }
    }

    @Override
    public void onDeleteClicked(final BankCard card) {
        mView.showProgressDialog();
        mPaymentRepository.deleteCard(card, mPaymentData.getPaymentChain().getPaymentProviderType(), new Callback<Void>() {
            @Override
            public void onDataFetched(Void data) {
                mView.hideProgressDialog();
                onCardDeleted(card);
            }

            @Override
            public void onError(DataError error) {
                mView.hideProgressDialog();
                mView.showMessageAndHideProgress(error);
            }
        });
    }

    @Override
    protected void onRenameCardConfirmed(final BankCard card, final String oldName, final String newName) {
        // Renaming to the same name skips the request entirely.
        if (oldName.equals(newName)) {
            return;
        }

        mView.showProgressDialog();
        mPaymentRepository.renameCard(card, newName, mPaymentData.getPaymentChain().getPaymentProviderType(), new SmartCallback<Void>(mView) {
            @Override
            public void onSmartDataFetched(Void data) {
                mView.hideProgressDialog();
                onCardRenamed(card, newName);
            }

            @Override
            public void onSmartError(DataError error) {
                mView.hideProgressDialog();
                mView.showMessageAndHideProgress(error);
            }
        });

    }

    private void requestPaymentByCard(BankCard bankCard, String cvc) {
        mView.showProgressDialog();

        mPaymentRepository.payByBankCard(bankCard, cvc, mPaymentData, new SmartCallback<ResponseBody>(mView) {
            @Override
            public void onSmartDataFetched(ResponseBody data) {
                mView.hideProgressDialog();
                // The operation type is computed from the payment data before navigating, so the
                // completion screen matches this payment.
                int type = PaymentCalculator.getPaymentOperationType(mPaymentData);
                // After a successful payment, cached loan applications are cleared and payment
                // history is marked for refresh before the completion screen becomes the root.
                FastMoneyApplication.getInjection().getDataRepository().clearLoansApplications(new DefaultCallback<>());
                mPaymentRepository.setNeedUpdatePaymentHistory();
                mView.setRootOperationCompleteScreen(type, mView.getQuiz());
            }

            @Override
            public void onSmartError(DataError error) {
                mView.hideProgressDialog();
                mView.showMessageAndHideProgress(error);
            }
        });
    }
}
