package ru.solvidor.app.data.payment;

import okhttp3.ResponseBody;

import ru.solvidor.app.data.callbacks.Callback;
import ru.solvidor.app.model.cards.BankCard;
import ru.solvidor.app.model.payment.PaymentData;

/**
 * Pays with a bound card through one payment provider. The backend names the provider of a
 * payment chain (PaymentChain.getPaymentProviderType), and PaymentRepository picks the provider
 * registered for that name.
 */
public interface PaymentProvider {

    /**
     * Providers with their own handling; the backend's string matches a name ignoring case.
     */
    enum Type {
        BANK, YANDEX;

        /**
         * Returns the type named by the backend's string, or null for an unknown or null one.
         */
        public static Type from(String name) {
            for (Type type : values()) {
                if (type.name().equalsIgnoreCase(name)) return type;
            }
            return null;
        }
    }

    /**
     * Pays the sum of the payment data to its loan from the card.
     *
     * @param providerType the backend's provider string, sent back with the payment
     * @param cvc          null when the chain needs none
     */
    void payByCard(String providerType, BankCard card, String cvc, PaymentData paymentData,
                   Callback<ResponseBody> callback);
}
