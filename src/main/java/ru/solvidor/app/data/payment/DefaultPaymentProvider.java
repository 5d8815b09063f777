/*
 * Sends a bound-card payment to the backend payment API without an instance id. Subclasses call
 * pay with their own id, and the request hands the answer to the caller's callback.
 */
package ru.solvidor.app.data.payment;

import okhttp3.ResponseBody;

import ru.solvidor.app.backend.api.PaymentApi;
import ru.solvidor.app.data.callbacks.Callback;
import ru.solvidor.app.model.cards.BankCard;
import ru.solvidor.app.model.payment.PaymentData;

/**
 * Pays through the backend alone, without an instance id.
 */
public class DefaultPaymentProvider implements PaymentProvider {

    private final PaymentApi mPaymentApi;

    public DefaultPaymentProvider(PaymentApi paymentApi) {
        mPaymentApi = paymentApi;
    }

    @Override
    public void payByCard(String providerType, BankCard card, String cvc, PaymentData paymentData,
                          Callback<ResponseBody> callback) {
        pay(null, providerType, card, cvc, paymentData, callback);
    }

    /**
     * Sends card/paymentByCard with the given instance id (null for none).
     */
    void pay(String instanceId, String providerType, BankCard card, String cvc,
             PaymentData paymentData, Callback<ResponseBody> callback) {
        // The sum is taken in pennies and the loan id from the payment data. The payment data, its
        // loan and the card must therefore be non-null.
        mPaymentApi.payByCard(instanceId, paymentData.getPaymentSumInPenny(), providerType,
                card.getCardId(), cvc, paymentData.getPaymentLoan().getId()).request(callback);
    }
}
