/*
 * Runs background services inside a launched app and checks them against the test backend and the
 * socket held by StandIns. Each test starts its own AppRun and waits with await or until, so
 * navigation and network work have settled before it asserts. Results from the real-time channel
 * and the settings cache are recorded by collect, which stores each value or error in a list
 * together with its thread. Stored secrets are read back only through KeyStoreManager with the
 * alias "FastMoney". Screen names are compared against the last Firebase event and the last Google
 * Analytics hit.
 */
package ru.solvidor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Pair;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.solvidor.app.controller.home.empy_loan.EmptyLoanController;
import ru.solvidor.app.controller.main.MainController;
import ru.solvidor.app.controller.my_cards.CreditCardsController;
import ru.solvidor.app.controller.office_locations.OfficeLocationsController;
import ru.solvidor.app.controller.others.OthersController;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.DataRepository;
import ru.solvidor.app.data.callbacks.Callback;
import ru.solvidor.app.data.preferences.Preferences;
import ru.solvidor.app.data.repositories.realtime_repository.RealTimeRepository;
import ru.solvidor.app.keystore.KeyStoreManager;
import ru.solvidor.app.model.EsiaError;
import ru.solvidor.app.model.application_loan.ApplicationLoan;
import ru.solvidor.app.stub.BackendStandIn;
import ru.solvidor.app.stub.SocketStandIn;
import ru.solvidor.app.stub.StandIns;
import ru.solvidor.app.utils.LegacyCompatFileProvider;
import ru.solvidor.app.utils.StringUtils;

/**
 * Live server events over the real-time channel, on the main thread; secrets encrypted (token, PIN hash, phone,
 * Fast card numbers); camera files shared through LegacyCompatFileProvider; the settings cache (one request
 * shared, five-minute cache, defaults on error); and screen analytics.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    /**
     * Both subscriptions write into the same events list, so the index gives arrival order: index
     * 0 is the scoring update and index 1 is the ESIA error.
     */
    @Test
    public void serverEventsArriveOnMainThreadAndLastScoringIsReplayed() throws InterruptedException {
        // The socket's first recorded token must equal the session token, so the channel is only
        // examined after login has finished and the empty-loan home screen is up.
        AppRun app = AppRun.launch().logIn();
        app.await(EmptyLoanController.class);
        RealTimeRepository channel = FastMoneyApplication.getInjection().getRealTimeRepository();
        List<Object> events = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        channel.subscribeOnScoringUpdate(collect(events, threads));
        channel.subscribeOnEsiaError(collect(events, threads));
        // Waits for the app to open its socket connection before its tokens are read; the test
        // fails if no client connects within the limit.
        assertTrue(StandIns.socket().awaitClient(5000));
        assertEquals(BackendStandIn.TOKEN, StandIns.socket().tokens().get(0));

        StandIns.emitScoring(BackendStandIn.LoanState.APPROVED);
        app.until(() -> events.size() == 1);
        // The scoring event is delivered as an ApplicationLoan whose id matches the application
        // the backend reports.
        assertEquals(BackendStandIn.APPLICATION_ID, ((ApplicationLoan) events.get(0)).getId());
        // The callback must run on the main looper's thread, as recorded by collect.
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));

        // text sent as UTF-8 bytes read as Latin-1 is repaired to Cyrillic
        String garbled = new String("Ошибка входа".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
        // The description is concatenated straight into the JSON. It stays valid because the
        // Latin-1 characters produced from Cyrillic UTF-8 bytes are never a quote or a backslash.
        StandIns.emit(SocketStandIn.ESIA_ERROR, "{\"ErrorCode\":1,\"ErrorDescription\":\"" + garbled + "\"}");
        app.until(() -> events.size() == 2);
        // toText yields a text resource that needs a Context, so it is resolved against the
        // activity.
        assertEquals("Ошибка входа", ((EsiaError) events.get(1)).toText().getString(app.activity));

        List<Object> late = new ArrayList<>();
        // late.get(0) is read right after subscribing, without until. Replay of the last scoring
        // must therefore happen inside the subscribe call.
        channel.subscribeOnScoringUpdate(collect(late, threads)); // a new subscriber gets the last scoring at once
        // assertSame requires the very object the first subscriber got, not an equal copy.
        assertSame(events.get(0), late.get(0));
    }

    @Test
    public void secretsAreStoredEncrypted() throws Exception {
        AppRun app = AppRun.launch().logIn();
        app.await(EmptyLoanController.class);
        // Opening the cards tab loads the Fast card, which is then cached in the fast_card table
        // that is checked below.
        app.activity.findViewById(R.id.action_cards).performClick();
        app.await(CreditCardsController.class);
        KeyStoreManager keys = FastMoneyApplication.getInjection().getKeyStoreManager();
        SharedPreferences stored = app.activity.getSharedPreferences("localPreferences", Context.MODE_PRIVATE);

        // The "password" entry holds the encrypted SHA-512 hash of the PIN, not the PIN itself.
        String token = stored.getString("token", null), pin = stored.getString("password", null);
        String phone = stored.getString("phoneNumber", null);
        // The raw stored string must not contain the plain token, yet decrypting it must give the
        // token back exactly.
        assertFalse(token.contains(BackendStandIn.TOKEN));
        assertEquals(BackendStandIn.TOKEN, keys.decryptString(token, "FastMoney"));
        assertEquals(StringUtils.sha512(BackendStandIn.PIN), keys.decryptString(pin, "FastMoney"));
        // Non-digits are stripped before comparing, so formatting characters do not matter.
        // endsWith allows for a country prefix in front of the ten digits.
        assertFalse(phone.replaceAll("\\D", "").contains("9161234567"));
        assertTrue(keys.decryptString(phone, "FastMoney").replaceAll("\\D", "").endsWith("9161234567"));

        File database = app.activity.getDatabasePath("fast_money.db");
        // cardNumber returns null until the database file and its fast_card row exist, so until
        // polls until the card has been cached.
        app.until(() -> cardNumber(database) != null);
        assertFalse(cardNumber(database).contains("2200123412341234"));
        assertEquals("2200123412341234", keys.decryptString(cardNumber(database), "FastMoney"));

        // a value that does not decrypt reads as missing: the session is gone
        stored.edit().putString("token", "not-encrypted").commit();
        assertFalse(FastMoneyApplication.getInjection().getLocalPreferences().isAuthorized());
    }

    @Test
    public void cameraFileSharedThroughContentUri() throws Exception {
        AppRun app = AppRun.launch();
        app.await(MainController.class);
        // mkdirs must return true, which means the scans directory is new. The URI is taken before
        // the file exists, as happens when a URI is handed to a camera app.
        File photo = new File(app.activity.getFilesDir(), "scans/passport.jpg");
        assertTrue(photo.getParentFile().mkdirs());
        Uri uri = LegacyCompatFileProvider.getLocalFileUri(app.activity, photo);
        // The files directory maps to the "files" path segment under the ru.solvidor.app.v4file
        // authority, and the relative path is kept.
        assertEquals("content://ru.solvidor.app.v4file/files/scans/passport.jpg", uri.toString());

        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};
        try (OutputStream camera = new FileOutputStream(photo)) { // the camera app has written the photo
            camera.write(jpeg);
        }
        ContentResolver resolver = app.activity.getContentResolver();
        // The resolver reports the type for the .jpg file; the cursor below must agree with it.
        assertEquals("image/jpeg", resolver.getType(uri));
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("passport.jpg", cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            // SIZE must equal the four bytes written above.
            assertEquals(jpeg.length, cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)));
            // getColumnIndexOrThrow requires a DATA column to exist, but the provider leaves it
            // null, so no file path is exposed.
            assertNull(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
        }
    }

    @Test
    public void settingsRequestSharedCachedFiveMinutesAndDefaultedOnError() {
        AppRun app = AppRun.launch();
        app.await(MainController.class);
        DataRepository data = FastMoneyApplication.getInjection().getDataRepository();
        List<Object> got = new ArrayList<>();
        Callback<Preferences> callback = collect(got, new ArrayList<>());
        // Launch may already have fetched settings, so later counts are measured from this
        // baseline.
        int loads = app.backend.count("GET settings/");

        data.getPreferences(callback, true);
        data.getPreferences(callback, true); // while the first runs: no second request
        app.until(() -> got.size() == 2);
        // The second forced call joined the first request, so both callbacks received the same
        // object.
        assertSame(got.get(0), got.get(1));
        data.getPreferences(callback);
        app.until(() -> got.size() == 3);
        // Only one request was made for the three calls so far. The call without the flag was
        // served from the cache.
        assertEquals(loads + 1, app.backend.count("GET settings/"));
        // five minutes later (the cache reads the wall clock, which Robolectric does not move): the stamp is set back
        FastMoneyApplication.getInjection().getDeviceData().setLastUpdateTime("lastUpdatePreferences",
                System.currentTimeMillis() - Duration.ofMinutes(5).plusSeconds(1).toMillis());
        // The stamp is now 300 001 ms old, just past the 300 000 ms window, so this unforced call
        // fetches again and brings the count to loads + 2.
        data.getPreferences(callback);
        app.until(() -> got.size() == 4);
        assertEquals(loads + 2, app.backend.count("GET settings/"));

        app.backend.failOnce("GET settings/", 500, "Ошибка сервера");
        data.getPreferences(callback, true);
        app.until(() -> got.size() == 5);
        // A server error of 500 still reaches onDataFetched with a Preferences object, not
        // onError.
        assertTrue(got.get(4) instanceof Preferences); // defaults
        app.backend.failOnce("GET settings/", DataError.Codes.OLD_APP_VERSION, "Обновите приложение");
        data.getPreferences(callback, true);
        app.until(() -> got.size() == 6);
        // The old-version code is the exception: it reaches onError as a DataError that reports
        // isOldVersionError.
        assertTrue(((DataError) got.get(5)).isOldVersionError());
    }

    @Test
    public void screensReachBothTrackers() {
        AppRun app = AppRun.launch().logIn();
        app.await(EmptyLoanController.class);
        app.activity.findViewById(R.id.action_other).performClick();
        app.await(OthersController.class);
        // Index 0 of lastScreens is the Firebase screen name; index 1 is the Google Analytics one.
        assertEquals(ScreenNames.OTHERS.getScreenName(), lastScreens()[0]);
        assertEquals(ScreenNames.OTHERS.getScreenName(), lastScreens()[1]);

        // the map and list pages have no screen name: only the offices screen is tracked
        app.click(R.id.textview_offices);
        app.await(OfficeLocationsController.class);
        // Lets pending main-thread work run, so any screen the map or list pages would log has
        // been logged before the check.
        app.until(() -> true);
        assertEquals(ScreenNames.OFFICE_LOCATIONS.getScreenName(), lastScreens()[0]);
        assertEquals(ScreenNames.OFFICE_LOCATIONS.getScreenName(), lastScreens()[1]);
    }

    /** The screen name of the last Firebase event and of the last Google Analytics hit. */
    private static String[] lastScreens() {
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getLoggedEvents();
        List<Map<String, String>> hits = Tracker.getSentHits();
        Pair<String, Bundle> event = events.get(events.size() - 1);
        // The last Firebase event must be a screen view; otherwise its SCREEN_NAME parameter would
        // be meaningless.
        assertEquals(FirebaseAnalytics.Event.SCREEN_VIEW, event.first);
        return new String[]{event.second.getString(FirebaseAnalytics.Param.SCREEN_NAME),
                hits.get(hits.size() - 1).get(Tracker.KEY_SCREEN_NAME)};
    }

    private static String cardNumber(File database) {
        // Returns null before the app has created the database, so callers can poll.
        if (!database.exists()) return null;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery("select card_number from fast_card", null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException noTable) {
            return null;
        } finally {
            // Closes the database on every path, after try-with-resources has already closed the
            // cursor.
            db.close();
        }
    }

    /** A callback keeping what it gets (data or error) and the thread it runs on. */
    private static <T> Callback<T> collect(List<Object> got, List<Thread> threads) {
        return new Callback<T>() {
            @Override
            public void onDataFetched(T data) {
                got.add(data);
                threads.add(Thread.currentThread());
            }

            @Override
            public void onError(DataError error) {
                got.add(error);
                threads.add(Thread.currentThread());
            }
        };
    }
}
