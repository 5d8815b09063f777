/*
 * Messaging service that reacts only to token refreshes, fetching the repository on each call and
 * asking it to send the push token.
 */
package ru.solvidor.app.service;

import com.google.firebase.messaging.FirebaseMessagingService;

import ru.solvidor.app.FastMoneyApplication;
import ru.solvidor.app.data.DataRepository;

public class FirebaseIdHandlerService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        DataRepository mDataRepository = FastMoneyApplication.getInjection().getDataRepository();

        mDataRepository.sendPushToken();
    }
}
