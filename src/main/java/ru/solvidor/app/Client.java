package ru.solvidor.app;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import ru.solvidor.app.backend.ServerConstants;
import ru.solvidor.app.data.DataRepository;
import ru.solvidor.app.data.TimeProvider;
import ru.solvidor.app.data.preferences.LocalPreferences;
import ru.solvidor.app.data.preferences.Preferences;

/**
 * The HTTP call factory of both Retrofit instances. It adds the session token to backend requests,
 * gives requests marked PAYMENT_TIMEOUTS the payment timeouts, strips the marker headers, and takes
 * the server time from the Date header of backend responses.
 */
public class Client implements Call.Factory, DataRepository.PreferencesUpdateCallback {

    /**
     * Marker header: the request goes without the session token.
     */
    private static final String EXCLUDE_X_TOKEN = "EXCLUDE_X-TOKEN";
    /**
     * Marker header: the request uses the payment timeouts.
     */
    private static final String PAYMENT_TIMEOUTS = "PAYMENT_TIMEOUTS";

    private final LocalPreferences mLocalPreferences;
    /**
     * The Yandex host gets neither the token nor a say in the server time.
     */
    private final HttpUrl mYandexUrl = HttpUrl.get(yandexUrl());
    private final OkHttpClient mClient;
    /**
     * Same as mClient until backend settings bring their payment timeout.
     */
    private volatile OkHttpClient mPaymentClient;

    /**
     * Timeouts are in seconds.
     */
    public Client(LocalPreferences localPreferences, TimeProvider timeProvider,
                  int readTimeout, int writeTimeout, int connectTimeout) {
        mLocalPreferences = localPreferences;
        // Logs each body before it is sent: FileRequestBody counts upload progress from a body's second write.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
        logging.redactHeader(ServerConstants.X_TOKEN);
        mClient = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Response response = chain.proceed(chain.request());
                    Date date = response.headers().getDate("Date");
                    if (date != null && !isYandex(chain.request().url())) {
                        timeProvider.setGlobalTime(date);
                    }
                    return response;
                })
                .build();
        mPaymentClient = mClient;
    }

    /**
     * The base URL of the Yandex money host: the system property fastmoney.yandexUrl, by default
     * https://money.yandex.ru.
     */
    public static String yandexUrl() {
        return System.getProperty("fastmoney.yandexUrl", "https://money.yandex.ru");
    }

    @Override
    public Call newCall(Request request) {
        Request.Builder builder = request.newBuilder().removeHeader(EXCLUDE_X_TOKEN).removeHeader(PAYMENT_TIMEOUTS);
        String token = request.header(EXCLUDE_X_TOKEN) == null && !isYandex(request.url())
                ? mLocalPreferences.getToken() : null;
        if (token != null) {
            builder.header(ServerConstants.X_TOKEN, token);
        }
        return (request.header(PAYMENT_TIMEOUTS) != null ? mPaymentClient : mClient).newCall(builder.build());
    }

    /**
     * Takes the payment timeout (seconds, for read, write and connect) from the backend settings
     * when they hold a positive one.
     */
    @Override
    public void onPreferencesUpdated(Preferences preferences) {
        int timeout = preferences != null && preferences.hasBackendSettings()
                ? preferences.getPaymentNetworkTimeOut() : 0;
        if (timeout > 0) {
            mPaymentClient = mClient.newBuilder()
                    .readTimeout(timeout, TimeUnit.SECONDS)
                    .writeTimeout(timeout, TimeUnit.SECONDS)
                    .connectTimeout(timeout, TimeUnit.SECONDS)
                    .build();
        }
    }

    private boolean isYandex(HttpUrl url) {
        return url.host().equals(mYandexUrl.host()) && url.port() == mYandexUrl.port();
    }
}
