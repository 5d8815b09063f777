// Helper for runs and tests: starts the backend and real-time stand-ins and points the app's host settings at them.
package ru.solvidor.app.stub;

/**
 * One backend stand-in per test and one socket stand-in per JVM (per Robolectric sandbox), with the
 * system properties the app reads when its Application is created: fastmoney.baseUrl,
 * fastmoney.yandexUrl and fastmoney.socketUrl. Under Robolectric the Application is created before
 * {@code @Before}, so {@link FakeAndroidKeyStorePlugin} calls {@link #restart()} before each test;
 * {@link #start()} in a test then returns that test's stand-in. Set -Dfastmoney.standins=off to
 * keep the plugin from starting them.
 */
public final class StandIns {

    public static final String BASE_URL = "fastmoney.baseUrl", YANDEX_URL = "fastmoney.yandexUrl", SOCKET_URL = "fastmoney.socketUrl";

    private static BackendStandIn sBackend;
    private static SocketStandIn sSocket;

    private StandIns() {}

    /** The running backend stand-in, started (with the properties set) if none runs. */
    public static synchronized BackendStandIn start() {
        return sBackend != null ? sBackend : restart();
    }

    /** A fresh backend (default state, no requests) and a socket with no clients; sets the properties. */
    public static synchronized BackendStandIn restart() {
        if (sBackend != null) sBackend.shutdown();
        if (sSocket == null) sSocket = new SocketStandIn(); else sSocket.reset();
        sBackend = new BackendStandIn().start();
        sBackend.setOnCardAdded(id -> sSocket.emit(SocketStandIn.REGISTER_CARD_STATUS, "{\"status\":\"OK\"}"));
        System.setProperty(BASE_URL, sBackend.baseUrl());
        System.setProperty(YANDEX_URL, sBackend.yandexUrl());
        System.setProperty(SOCKET_URL, sSocket.url());
        System.setProperty("fastmoney.appMetricaKey", "00000000-0000-4000-8000-000000000000"); // well-formed, no account
        return sBackend;
    }

    /** Shuts the backend down and clears the properties; the socket server stays up for the JVM. */
    public static synchronized void stop() {
        if (sBackend != null) sBackend.shutdown();
        sBackend = null;
        if (sSocket != null) sSocket.reset();
        System.clearProperty(BASE_URL);
        System.clearProperty(YANDEX_URL);
        System.clearProperty(SOCKET_URL);
    }

    public static BackendStandIn backend() {
        return start();
    }

    public static synchronized SocketStandIn socket() {
        if (sSocket == null) start();
        return sSocket;
    }

    /** Sends a real-time event (names in {@link SocketStandIn}) with a JSON payload to the connected app. */
    public static void emit(String event, String payload) {
        socket().emit(event, payload);
    }

    /** Moves the backend to {@code state} and sends the matching "scoring" event (APPROVED, DECLINED or ON_APPROVAL). */
    public static void emitScoring(BackendStandIn.LoanState state) {
        backend().setLoanState(state);
        emit(SocketStandIn.SCORING, backend().scoringPayload(state));
    }

    /** Sends the "oiu" event with the individual conditions GET loans/OIU answers. */
    public static void emitConditions() {
        emit(SocketStandIn.OIU, backend().conditions());
    }

    /** Finishes the card addition begun with PUT card; the app gets register_card_status {"status":"OK"}. */
    public static String completeAddCard() {
        return backend().completeAddCard();
    }
}
