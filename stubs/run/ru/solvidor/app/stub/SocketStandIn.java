// Stand-in for the lender's real-time socket.io channel (Engine.IO 3, netty-socketio), which can't be had here.
package ru.solvidor.app.stub;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * A socket.io server on 127.0.0.1 that SocketRealTimeRepository connects to (websocket, query
 * {@code token=<session token>}). The app emits nothing; a test sends the events it listens to with
 * {@link #emit}. Event names and payloads: see the constants and backend.md §5.
 * Stopping takes about 4 s (netty's graceful shutdown), so {@link #stop()} runs on a daemon thread.
 */
public final class SocketStandIn {

    /** The events the app listens to; payloads are JSON text (see {@link BackendStandIn} for shapes). */
    public static final String SCORING = "scoring", OIU = "oiu", SMEV_WAIT_SMS = "smev_wait_sms",
            SMEV_ERROR = "smev_error", SMEV_FINISHED = "smev_finished", ESIA_ERROR = "esia_error",
            ESIA_SUCCESS = "esia_success", REGISTER_CARD_STATUS = "register_card_status";

    private final SocketIOServer mServer;
    private final int mPort;
    private final List<String> mTokens = new CopyOnWriteArrayList<>();

    /** Starts the server on a free loopback port. */
    public SocketStandIn() {
        try (ServerSocket probe = new ServerSocket(0)) {
            mPort = probe.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(mPort);
        mServer = new SocketIOServer(config);
        mServer.addConnectListener(client -> mTokens.add(String.valueOf(client.getHandshakeData().getSingleUrlParam("token"))));
        mServer.start();
    }

    /** The URL for the system property fastmoney.socketUrl. */
    public String url() {
        return "http://127.0.0.1:" + mPort + "/";
    }

    /** Sends an event with one JSON-text payload (or none when null) to every connected client. */
    public void emit(String event, String payload) {
        if (payload == null) {
            mServer.getBroadcastOperations().sendEvent(event);
        } else {
            mServer.getBroadcastOperations().sendEvent(event, payload);
        }
    }

    /** How many clients are connected now. */
    public int clientCount() {
        return mServer.getAllClients().size();
    }

    /** Waits until at least one client is connected; false on timeout. */
    public boolean awaitClient(long timeoutMillis) throws InterruptedException {
        long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMillis);
        while (clientCount() == 0) {
            if (System.nanoTime() > deadline) return false;
            Thread.sleep(20);
        }
        return true;
    }

    /** The token query parameter of every connection since the last reset, in order. */
    public List<String> tokens() {
        return mTokens;
    }

    /** Disconnects every client (a server disconnect: the client does not reconnect) and forgets the tokens. */
    public void reset() {
        for (SocketIOClient client : mServer.getAllClients()) client.disconnect();
        mTokens.clear();
    }

    /** Stops the server on a daemon thread, since netty's shutdown takes seconds. */
    public void stop() {
        Thread thread = new Thread(mServer::stop, "socket-stand-in-stop");
        thread.setDaemon(true);
        thread.start();
    }
}
