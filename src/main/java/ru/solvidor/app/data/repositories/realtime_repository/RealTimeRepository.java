/*
 * Declares subscriptions to server-pushed events, one method per event with its payload type, and
 * a single unsubscribe that takes any number of callbacks. Type lists the events and derives each
 * one's name on the channel.
 */
package ru.solvidor.app.data.repositories.realtime_repository;

import java.util.List;
import java.util.Locale;

import ru.solvidor.app.data.callbacks.Callback;
import ru.solvidor.app.model.AddCardResult;
import ru.solvidor.app.model.EsiaError;
import ru.solvidor.app.model.IndividualConditions;
import ru.solvidor.app.model.application_loan.ApplicationLoan;
import ru.solvidor.app.model.smev.PrimaryData;
import ru.solvidor.app.model.smev.SmevError;
import ru.solvidor.app.model.smev.SmevRegistrationResult;

public interface RealTimeRepository {


    void subscribeOnScoringUpdate(Callback<ApplicationLoan> callback);
    void subscribeOnIndividualConditions(Callback<IndividualConditions> callback);
    void subscribeOnSmevFinished(Callback<SmevRegistrationResult> callback);
    void subscribeOnSmevWaitSms(Callback<Void> callback);
    void subscribeOnSmevError(Callback<List<SmevError>> callback);
    void subscribeOnAddCardResult(Callback<AddCardResult> callback);

    void subscribeOnEsiaError(Callback<EsiaError> callback);
    void subscribeOnEsiaFinished(Callback<PrimaryData> callback);

    /**
     * Removal is matched across all event types, so pass the same callback objects that were given
     * to the subscribe methods.
     */
    void unsubscribeOnEvent(Callback... callbacks);

    enum Type {
        SCORING, OIU, SMEV_WAIT_SMS, SMEV_ERROR, ESIA_ERROR, SMEV_FINISHED, ESIA_SUCCESS, REGISTER_CARD_STATUS;

        /**
         * Lower-cases the constant name, so SMEV_WAIT_SMS becomes "smev_wait_sms". Locale.ROOT
         * keeps names containing I, such as SCORING, unchanged on any device locale.
         */
        String getEventName(){
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
