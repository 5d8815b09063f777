package ru.solvidor.app.data.payment;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import ru.solvidor.app.backend.api.PaymentApi;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.DatabaseProvider;
import ru.solvidor.app.data.TimeCache;
import ru.solvidor.app.data.callbacks.Callback;
import ru.solvidor.app.model.application_loan.Loan;
import ru.solvidor.app.model.cards.BankCard;
import ru.solvidor.app.model.payment.PaymentChain;
import ru.solvidor.app.model.payment.PaymentData;
import ru.solvidor.app.model.payment.PaymentHistory;

/**
 * Loan payments by card: the payment chain, the payment itself (through the provider the chain
 * names), the cards of a provider and the payment history, which is cached in the database.
 */
public class PaymentRepository {

    private final PaymentProvider mDefaultProvider;
    private final Map<PaymentProvider.Type, PaymentProvider> mProviders;
    private final DatabaseProvider mDatabaseProvider;
    private final TimeCache mTimeCache;
    private final PaymentApi mPaymentApi;

    private PaymentRepository(Builder builder, DatabaseProvider databaseProvider, TimeCache timeCache,
                              PaymentApi paymentApi) {
        mDefaultProvider = builder.mDefaultProvider;
        mProviders = builder.mProviders;
        mDatabaseProvider = databaseProvider;
        mTimeCache = timeCache;
        mPaymentApi = paymentApi;
    }

    /**
     * Asks the backend how to pay: a payment page URL or the bound cards with their provider.
     *
     * @param isNewCard true to pay with a card not bound yet
     */
    public void initPayment(boolean isNewCard, int sumInPenny, String loanId, Callback<PaymentChain> callback) {
        mPaymentApi.initPayment(isNewCard ? 1 : 0, sumInPenny, loanId).request(callback);
    }

    /**
     * Pays the sum of the payment data with a bound card, through the provider of its chain.
     *
     * @param cvc null when the chain needs none
     */
    public void payByBankCard(BankCard card, String cvc, PaymentData paymentData, Callback<ResponseBody> callback) {
        String providerType = paymentData.getPaymentChain().getPaymentProviderType();
        PaymentProvider provider = mProviders.get(PaymentProvider.Type.from(providerType));
        (provider == null ? mDefaultProvider : provider).payByCard(providerType, card, cvc, paymentData, callback);
    }

    /**
     * Unbinds the card at its payment provider.
     */
    public void deleteCard(BankCard card, String providerType, Callback<Void> callback) {
        mPaymentApi.updateCard(providerType, card.getCardId(), null, 0).request(callback);
    }

    /**
     * Renames the card at its payment provider; the card object itself is left unchanged.
     */
    public void renameCard(BankCard card, String newName, String providerType, Callback<Void> callback) {
        mPaymentApi.updateCard(providerType, card.getCardId(), newName, 1).request(callback);
    }

    /**
     * Delivers the payments of the loan: from the backend when forced or when the cached ones are
     * older than the history period, otherwise (and on any error but an unauthorized user) from
     * the database.
     */
    public void requestPaymentHistory(Callback<List<PaymentHistory>> callback, Loan loan, boolean force) {
        if (!force && !mTimeCache.needUpdatePaymentHistory()) {
            mDatabaseProvider.getPaymentHistories(callback, loan);
            return;
        }
        mPaymentApi.getPaymentHistory(loan.getId(), loan.isSoldLoanCanBePayed())
                .request(new Callback<List<PaymentHistory>>() {
            @Override
            public void onDataFetched(List<PaymentHistory> data) {
                mTimeCache.setLastUpdateTimeNow(TimeCache.Type.PAYMENT_HISTORY);
                mDatabaseProvider.updatePaymentHistory(data);
                callback.onDataFetched(data);
            }

            @Override
            public void onError(DataError e) {
                if (e.isUserUnauhtorized()) {
                    callback.onError(e);
                } else {
                    mDatabaseProvider.getPaymentHistories(callback, loan);
                }
            }
        });
    }

    /**
     * Makes the next history request go to the backend (after a payment).
     */
    public void setNeedUpdatePaymentHistory() {
        mTimeCache.resetUpdateTime(TimeCache.Type.PAYMENT_HISTORY);
    }

    /**
     * Collects the payment providers of the repository.
     */
    public static class Builder {

        private final PaymentProvider mDefaultProvider;
        private final Map<PaymentProvider.Type, PaymentProvider> mProviders =
                new EnumMap<>(PaymentProvider.Type.class);

        /**
         * @param defaultProvider pays for chains whose provider has no registered one
         */
        public Builder(PaymentProvider defaultProvider) {
            mDefaultProvider = defaultProvider;
        }

        public Builder addProvider(PaymentProvider.Type type, PaymentProvider provider) {
            mProviders.put(type, provider);
            return this;
        }

        public PaymentRepository create(DatabaseProvider databaseProvider, TimeCache timeCache, PaymentApi paymentApi) {
            return new PaymentRepository(this, databaseProvider, timeCache, paymentApi);
        }
    }
}
