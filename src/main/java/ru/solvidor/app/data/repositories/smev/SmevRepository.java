/*
 * Declares the registration and identity-check operations, each reporting through an asynchronous
 * Callback. requestPrimaryData and sendRegistrationData take a Channel that chooses between the
 * two providers.
 */
package ru.solvidor.app.data.repositories.smev;

import ru.solvidor.app.data.callbacks.Callback;
import ru.solvidor.app.model.EsiaAuthenticationData;
import ru.solvidor.app.model.smev.PrimaryData;
import ru.solvidor.app.model.smev.SmevPrimaryData;
import ru.solvidor.app.model.smev.SmevStatus;

public interface SmevRepository {

  @SuppressWarnings("unused")
  void requestSmevStatus(Callback<SmevStatus> callback);

  /**
     Проверка доступности СМЭВ
     */
    void requestSmevAvailability(Callback<Void> callback);

    /**
     * Fetches primary data from the chosen channel.
     */
    void requestPrimaryData(Channel channel, Callback<PrimaryData> callback);

    void sendRegistrationData(Channel channel, SmevPrimaryData primaryData, Callback<Void> callback);

    /**
     * Авторизационные каналы: ЕСИА и СМЭВ.
     */
    enum Channel {
        ESIA,
        SMEV
    }

  /**
     Получение ссылки на регистрацию через ЕСИА.
     */
    void requestEsiaRegistrationUrl(String state, Callback<String> callback);

    /**
     * Sends the data obtained from the ESIA authentication step.
     */
    void sendEsiaAuthenticationData(EsiaAuthenticationData esiaAuthenticationData,
                                    Callback<Void> callback);
}
