/*
 * Keeps one socket.io connection, authenticated by the stored token, and fans server events out to
 * callbacks grouped by Type. Each subscribe adds the callback, connects if needed, and ensures one
 * socket listener per subscribed event. Incoming payloads are parsed by Gson into the event's type
 * and delivered to that event's callbacks through mHandler. When unsubscribing leaves no callbacks
 * at all, a disconnect is scheduled ten minutes later, and any new subscription cancels it. The
 * latest scoring result is cached and replayed to new scoring subscribers until disconnect.
 */
package ru.solvidor.app.data.repositories.realtime_repository;

import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

import ru.solvidor.app.data.callbacks.Callback;
import ru.solvidor.app.data.preferences.LocalPreferences;
import ru.solvidor.app.model.AddCardResult;
import ru.solvidor.app.model.EsiaError;
import ru.solvidor.app.model.IndividualConditions;
import ru.solvidor.app.model.application_loan.ApplicationLoan;
import ru.solvidor.app.model.smev.PrimaryData;
import ru.solvidor.app.model.smev.SmevError;
import ru.solvidor.app.model.smev.SmevPrimaryData;
import ru.solvidor.app.model.smev.SmevRegistrationResult;
import ru.solvidor.app.model.smev.SmevStatus;

public class SocketRealTimeRepository implements RealTimeRepository {

    private static final String TAG = SocketRealTimeRepository.class.getSimpleName();

    /**
     * Grace period between the last unsubscribe and dropping the socket; a subscribe within it
     * cancels the drop and keeps the connection.
     */
    private static final long DELAY_DISCONNECT = TimeUnit.MINUTES.toMillis(10);
    private static final String VERSION_PREFIX = "v";
    private static final String TOKEN_QUERY = "token=";

    /**
     * StandardCharsets exists only from API 19 (KITKAT), so older devices look the same charset up
     * by name.
     */
    private static final Charset ISO_8859_1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? StandardCharsets.ISO_8859_1 : Charset.forName("ISO-8859-1");

    private final LocalPreferences mLocalPreferences;

    private final String mBaseUrl;

    private final Gson mGson;

    private Socket mSocket;
    private String mToken;

    /**
     * Most recent parsed SCORING payload. It is set in onEventReceived and cleared by disconnect.
     */
    private ApplicationLoan mLastApplicationLoan;

    /**
     * A no-argument Handler binds to the Looper of the constructing thread, so every callback
     * delivery and the delayed disconnect run on that thread.
     */
    private final Handler mHandler = new Handler();

    /**
     * A set is created on the first subscription for a type and is never removed, so keys may map
     * to empty sets. The concurrent collections let deliveries iterate while callbacks are added
     * or removed. A callback added twice to one type is kept once.
     */
    private final Map<Type, Set<Callback>> mCallbackMap = new ConcurrentHashMap<>();


    /**
     * A single instance is kept so that removeCallbacks in subscribeOnEvent can cancel the
     * runnables posted by unsubscribeOnEvent.
     */
    private final Runnable mDisconnectRunnable = this::disconnect;

    public SocketRealTimeRepository(LocalPreferences localPreferences, Gson gson) {
        mLocalPreferences = localPreferences;
        mGson = gson;
        // Read once; the system property, when set, overrides the default address.
        mBaseUrl = System.getProperty("fastmoney.socketUrl", "https://socket.example:8759/");
    }

    /**
     * Brings the socket in line with the stored session. Without authorization it disconnects;
     * otherwise it reuses, replaces or creates the socket and starts connecting.
     */
    private void checkAndConnect() {
        if (!mLocalPreferences.isAuthorized()) {
            disconnect();
            return;
        }
        String token = mLocalPreferences.getToken();
        //Если токен поменялся, то создаем новый сокет
        if (mSocket != null && !token.equals(mToken)) {
            // off() strips every listener from the old socket; subscribeOnEvent then registers
            // them again on the new one.
            mSocket.off();
            mSocket.disconnect();
            mSocket = null;
        }
        if (mSocket == null) {
            IO.Options options = new IO.Options();
            mToken = token;
            // The token is sent as a query parameter of the connection, and only the websocket
            // transport is allowed.
            options.query = TOKEN_QUERY + token;
            options.transports = new String[]{"websocket"};
            try {
                mSocket = IO.socket(mBaseUrl, options);
            } catch (URISyntaxException e) {
                Log.e(TAG, "Error create socket " + e.getMessage());
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        // connect is skipped while already connected, so repeated subscribes do not reconnect.
        if (mSocket != null && !isConnected()) {
            mSocket.connect();
        }
    }

    private void disconnect() {
        // The socket is dropped only while it reports connected; the cached loan is cleared in
        // every case.
        if (mSocket != null && mSocket.connected()) {
            mSocket.off();
            mSocket.disconnect();
            mSocket = null;
        }
        mLastApplicationLoan = null;
    }

    private boolean isConnected() {
        return mSocket != null && mSocket.connected();
    }

    @Override
    public void subscribeOnScoringUpdate(Callback<ApplicationLoan> callback) {
        subscribeOnEvent(Type.SCORING, callback);
        // Replays the last scoring result synchronously on the caller's thread, so a late
        // subscriber gets the current state without waiting for the next event.
        if (mLastApplicationLoan != null) {
            callback.onDataFetched(mLastApplicationLoan);
        }
    }

    @Override
    public void subscribeOnIndividualConditions(Callback<IndividualConditions> callback) {
        subscribeOnEvent(Type.OIU, callback);
    }

    @Override
    public void subscribeOnSmevFinished(Callback<SmevRegistrationResult> callback) {
        subscribeOnEvent(Type.SMEV_FINISHED, callback);
    }

    @Override
    public void subscribeOnSmevWaitSms(Callback<Void> callback) {
        subscribeOnEvent(Type.SMEV_WAIT_SMS, callback);
    }

    @Override
    public void subscribeOnSmevError(Callback<List<SmevError>> callback) {
        subscribeOnEvent(Type.SMEV_ERROR, callback);
    }

    @Override
    public void subscribeOnAddCardResult(Callback<AddCardResult> callback) {
        subscribeOnEvent(Type.REGISTER_CARD_STATUS, callback);
    }

    @Override
    public void subscribeOnEsiaError(Callback<EsiaError> callback) {
        subscribeOnEvent(Type.ESIA_ERROR, callback);
    }

    @Override
    public void subscribeOnEsiaFinished(Callback<PrimaryData> callback) {
        subscribeOnEvent(Type.ESIA_SUCCESS, callback);
    }

    private <T> void subscribeOnEvent(Type eventType, Callback<T> callback) {
        // Cancels any pending delayed disconnect, so the existing connection is kept.
        mHandler.removeCallbacks(mDisconnectRunnable);
        Set<Callback> callbackList = mCallbackMap.get(eventType);
        if (callbackList == null) {
            callbackList = new CopyOnWriteArraySet<>();
            mCallbackMap.put(eventType, callbackList);
        }
        callbackList.add(callback);
        // Runs after the callback is stored. If the user is not authorized, mSocket is null and no
        // listeners are added, but the callback stays in the map for a later subscribe to cover.
        checkAndConnect();
        // Registers one socket listener per subscribed event name, so a new socket also serves
        // earlier subscribers. Registering twice would deliver each event twice to every callback.
        for (Type type : mCallbackMap.keySet()) {
            String eventName = type.getEventName();
            if (mSocket != null && !mSocket.hasListeners(eventName)) {
                mSocket.on(eventName, os -> onEventReceived(type, os));
            }
        }
    }

    /**
     * Invoked by the socket listener with the raw event arguments. It parses them per event type
     * and posts the results to that type's callbacks through mHandler.
     */
    private void onEventReceived(Type event, Object... objects) {
        Log.d(TAG, "onEventReceived " + event + " " + Arrays.toString(objects));
        Set<Callback> callbackSet = mCallbackMap.get(event);
        // Events for a type with no remaining callbacks are dropped without parsing.
        if (callbackSet == null || callbackSet.isEmpty()) {
            return;
        }
        switch (event) {
            case SMEV_WAIT_SMS: {
                // The payload is ignored and each callback receives null, matching its
                // Callback<Void> type.
                mHandler.post(() -> {
                    for (Callback callback : callbackSet) {
                        callback.onDataFetched(null);
                    }
                });
            }
                break;
            default: {
                // Each non-null argument is parsed and delivered separately, so an event with two
                // arguments produces two deliveries, and a parse failure skips only that argument.
                for (Object object : objects) {
                    if (object != null) {
                        Log.d(TAG, "onEventReceived " + event + "; Object = " + object);
                        try {
                            // The argument's text goes through encodingString, which may re-decode
                            // it, before Gson parses it.
                            String json = encodingString(object.toString());
                            // result starts as the raw argument and keeps that value for any event
                            // type without a case below.
                            Object result = object;
                            switch (event) {
                                case SCORING: {
                                    ApplicationLoan scoringResult = mGson.fromJson(json, ApplicationLoan.class);
                                    // Cached before delivery so subscribeOnScoringUpdate can
                                    // replay it.
                                    mLastApplicationLoan = scoringResult;
                                    result = scoringResult;
                                }
                                break;
                                case OIU: {
                                    result = mGson.fromJson(json, IndividualConditions.class);
                                }
                                break;
                                case SMEV_FINISHED: {
                                    // The same JSON is parsed into two classes, which are combined
                                    // into one result.
                                    SmevPrimaryData primaryData = mGson.fromJson(json, SmevPrimaryData.class);
                                    SmevStatus smevStatus = mGson.fromJson(json, SmevStatus.class);
                                    result = new SmevRegistrationResult(primaryData, smevStatus);
                                }
                                break;
                                case SMEV_ERROR:
                                    // Only the error list of the parsed status is delivered.
                                    result = mGson.fromJson(json, SmevStatus.class).getErrorList();
                                    break;
                                case ESIA_ERROR:
                                    result = mGson.fromJson(json, EsiaError.class);
                                    break;
                                case ESIA_SUCCESS:
                                    result = mGson.fromJson(json, PrimaryData.class);
                                    break;
                                case REGISTER_CARD_STATUS:
                                    result = mGson.fromJson(json ,AddCardResult.class);
                                    break;
                            }
                            // The lambda below needs an effectively final copy of result to
                            // capture.
                            final Object value = result;
                            mHandler.post(() -> {
                                for (Callback callback : callbackSet) {
                                    callback.onDataFetched(value);
                                }
                            });
                        } catch (JsonSyntaxException | IllegalStateException e) {
                            Log.d(TAG, "onEvent Parse Failed " + event + " " + object);
                            Log.d(TAG, "onEvent Parse Failed " + e.getMessage());
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Used only when the input has no Cyrillic. Its chars are turned back into ISO-8859-1 bytes,
     * where chars outside that charset become '?', and decoded with the platform default charset.
     * The new string is kept only if it now contains Cyrillic; otherwise the input is returned.
     * Example: "abc" has no Cyrillic, re-decodes to "abc", still has none, so "abc" is returned.
     */
    private String encodingString(String input){
        String result = input;
        if (!isCorrectString(input)){
            byte[] isoBytes = input.getBytes(ISO_8859_1);
            result = new String(isoBytes);
            if (!isCorrectString(result)){
                result = input;
            }
        }
        return result;
    }

    /**
     * Returns true as soon as any char falls in the Cyrillic Unicode block. An empty or all-Latin
     * string gives false.
     */
    private boolean isCorrectString(String input){
        boolean isCorrect = false;
        for (int i = 0; i < input.length(); i++) {
            Character.UnicodeBlock of = Character.UnicodeBlock.of( input.charAt( i ) );
            if (of.equals(Character.UnicodeBlock.CYRILLIC)){
                isCorrect = true;
                break;
            }
        }
        return isCorrect;
    }

    @Override
    public final void unsubscribeOnEvent(Callback... callbacks) {
        // The callbacks are removed from every event type, so one subscribed under several types
        // leaves all of them.
        List<Callback> callbackList = Arrays.asList(callbacks);
        int unSubCountListeners = 0;
        for (Set<Callback> callbacks1 : mCallbackMap.values()) {
            callbacks1.removeAll(callbackList);
            // Sums the callbacks left across all types. Example: SCORING holds A and B, and OIU
            // holds C. Unsubscribing C leaves 2, so nothing is scheduled; unsubscribing A and B
            // then leaves 0, and a disconnect is scheduled.
            unSubCountListeners += callbacks1.size();
        }
        if (unSubCountListeners == 0) {
            // Each call that reaches zero posts another delayed disconnect, and a single
            // removeCallbacks in subscribeOnEvent cancels all of them.
            mHandler.postDelayed(mDisconnectRunnable, DELAY_DISCONNECT);
        }
    }
}
