/*
 * Implements SmevRepository by forwarding each operation to a matching SmevApi call and handing
 * the caller's callback to it. The Channel arguments choose between the SMEV and ESIA endpoints.
 * The ESIA registration URL call unwraps its response body before reporting.
 */
package ru.solvidor.app.data.repositories.smev;

import retrofit2.Retrofit;

import ru.solvidor.app.backend.api.SmevApi;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.callbacks.Callback;
import ru.solvidor.app.model.EsiaAuthenticationData;
import ru.solvidor.app.model.EsiaRedirectUrlBody;
import ru.solvidor.app.model.EsiaRegistrationUrlBody;
import ru.solvidor.app.model.smev.PrimaryData;
import ru.solvidor.app.model.smev.SmevPrimaryData;
import ru.solvidor.app.model.smev.SmevStatus;

public class SmevRepositoryImpl implements SmevRepository {
    private final SmevApi mSmevApi;

    /**
     * Builds the API from Retrofit and delegates to the other constructor, which also accepts a
     * prepared SmevApi directly.
     */
    public SmevRepositoryImpl(Retrofit retrofit) {
        this(retrofit.create(SmevApi.class));
    }

    public SmevRepositoryImpl(SmevApi smevApi) {
        mSmevApi = smevApi;
    }



  @Override
  public void requestPrimaryData(final Channel channel,
                                 final Callback<PrimaryData> callback) {

    // SMEV and ESIA use separate primary-data endpoints that deliver the same PrimaryData type.
    switch (channel) {
      case SMEV:
        mSmevApi.getSmevPrimaryData().request(callback);
        break;
      case ESIA:
        mSmevApi.getEsiaPrimaryData().request(callback);
        break;
    }
  }

    @Override
    public void sendRegistrationData(final Channel channel,
                                     final SmevPrimaryData primaryData,
                                     final Callback<Void> callback) {

        // The same SmevPrimaryData body is verified by the SMEV or the ESIA endpoint, depending on
        // the channel.
        switch (channel) {
            case SMEV:
                mSmevApi.verifyRegistrationData(primaryData).request(callback);
                break;
            case ESIA:
                mSmevApi.verifyEsiaRegistrationData(primaryData).request(callback);
                break;
        }
    }

    @Override
    public void requestSmevStatus(Callback<SmevStatus> callback) {
        mSmevApi.getSmevStatus().request(callback);
    }

    @Override
    public void requestSmevAvailability(Callback<Void> callback) {
        mSmevApi.isSmevAvailable().request(callback);
    }

  @Override
  public void requestEsiaRegistrationUrl(String state, Callback<String> callback) {
      // The state is wrapped in a request body. The response object is reduced to its registration
      // URL string, and errors pass through unchanged.
      mSmevApi.getEsiaRegistrationUrl(new EsiaRedirectUrlBody(state)).request(new Callback<EsiaRegistrationUrlBody>() {
          @Override
          public void onDataFetched(EsiaRegistrationUrlBody data) {
              callback.onDataFetched(data.getRegistrationUrl());
          }

          @Override
          public void onError(DataError error) {
              callback.onError(error);
          }
      });
  }

  @Override
  public void sendEsiaAuthenticationData(EsiaAuthenticationData esiaAuthenticationData,
                                         Callback<Void> callback) {
      // The authentication data is split into five separate arguments, in the order code, client
      // secret, timestamp, state, scope.
      mSmevApi.sendEsiaCode(esiaAuthenticationData.getCode(),
                            esiaAuthenticationData.getClientSecret(),
                            esiaAuthenticationData.getTimeStamp(),
                            esiaAuthenticationData.getState(),
                            esiaAuthenticationData.getScope()).request(callback);
  }
}
