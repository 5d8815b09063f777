package ru.solvidor.app.data.payment;

import okhttp3.ResponseBody;

import ru.solvidor.app.backend.api.PaymentApi;
import ru.solvidor.app.backend.api.YandexApi;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.callbacks.Callback;
import ru.solvidor.app.data.preferences.LocalPreferences;
import ru.solvidor.app.model.cards.BankCard;
import ru.solvidor.app.model.payment.PaymentData;
import ru.solvidor.app.model.payment.yandex.YandexInstanceIdResponse;

/**
 * Pays through the Yandex money service: the payment carries this app's instance id there. The id
 * is asked from Yandex once and kept (encrypted) in the local preferences.
 */
public class YandexPaymentProvider extends DefaultPaymentProvider {

    /**
     * The client id of the app registered at the Yandex money service.
     */
    private static final String CLIENT_ID = "YOUR_YANDEX_MONEY_CLIENT_ID";

    private final LocalPreferences mLocalPreferences;
    private final YandexApi mYandexApi;

    public YandexPaymentProvider(LocalPreferences localPreferences, YandexApi yandexApi, PaymentApi paymentApi) {
        super(paymentApi);
        mLocalPreferences = localPreferences;
        mYandexApi = yandexApi;
    }

    /**
     * Gets the instance id first when none is stored; a refused id request fails the payment.
     */
    @Override
    public void payByCard(String providerType, BankCard card, String cvc, PaymentData paymentData,
                          Callback<ResponseBody> callback) {
        String instanceId = mLocalPreferences.getYandexExternalInstanceId();
        if (instanceId != null) {
            pay(instanceId, providerType, card, cvc, paymentData, callback);
            return;
        }
        mYandexApi.createInstanceId(CLIENT_ID).request(new Callback<YandexInstanceIdResponse>() {
            @Override
            public void onDataFetched(YandexInstanceIdResponse response) {
                if (response == null || !response.isSuccess() || response.getInstanceId() == null) {
                    callback.onError(DataError.getDefaultError());
                    return;
                }
                mLocalPreferences.saveYandexExternalInstanceId(response.getInstanceId());
                pay(response.getInstanceId(), providerType, card, cvc, paymentData, callback);
            }

            @Override
            public void onError(DataError e) {
                callback.onError(e);
            }
        });
    }
}
