/*
 * Decides whether cached data of each kind is stale. It compares the current time with a
 * last-update timestamp kept in the injected DeviceData under a per-type key. Callers ask a
 * needUpdate method before loading, record success with setLastUpdateTimeNow, and can clear stored
 * times with resetUpdateTime. The periods range from three minutes to one day.
 */
package ru.solvidor.app.data;

import java.util.concurrent.TimeUnit;

import ru.solvidor.app.FastMoneyApplication;
import ru.solvidor.app.model.DeviceData;

public class TimeCache {

    /**
     * Periods are in milliseconds; a type counts as stale once strictly more than its period has
     * passed.
     */
    private static final long UPDATE_PERIOD_OFFICES = TimeUnit.DAYS.toMillis(1);
    private static final long UPDATE_PERIOD_CITIES = TimeUnit.DAYS.toMillis(1);
    private static final long UPDATE_PERIOD_FAST_CARD = TimeUnit.MINUTES.toMillis(60);
    private static final long UPDATE_PERIOD_CARD = TimeUnit.MINUTES.toMillis(5);
    private static final long UPDATE_PERIOD_LOAN = TimeUnit.MINUTES.toMillis(5);
    private static final long UPDATE_PERIOD_APPLICATION = TimeUnit.MINUTES.toMillis(5);
    private static final long UPDATE_PERIOD_PREFERENCES = TimeUnit.MINUTES.toMillis(5);
    private static final long UPDATE_PERIOD_PAYMENT_HISTORY = TimeUnit.MINUTES.toMillis(5);
    private static final long UPDATE_PERIOD_DOCUMENTS = TimeUnit.MINUTES.toMillis(120);
    private static final long UPDATE_PERIOD_NOTIFICATION_SETTINGS = TimeUnit.DAYS.toMillis(1);
    private static final long UPDATE_PERIOD_SMEV_REGISTRATION = TimeUnit.MINUTES.toMillis(3);

    /**
     * Each constant's key names its timestamp entry in DeviceData; renaming a key leaves times
     * already stored under the old name unread.
     */
    public enum Type {
        OFFICES("lastUpdateOffices"),
        CITIES("lastUpdateCities"),
        FAST_CARD("lastUpdateFastCard"),
        BANK_CARDS("lastUpdateCard"),
        LOAN("lastUpdateLoan"),
        APPLICATION("lastUpdateApplication"),
        PREFERENCES("lastUpdatePreferences"),
        DOCUMENTS("lastUpdateDocuments"),
        PAYMENT_HISTORY("lastUpdatePaymentHistory"),
        USER_SETTINGS("lastUpdateUserSettings"),
        LAST_SMEV_REGISTRATION("lastRequestSmevRegistration");

        String key;

        Type(String key) {
            this.key = key;
        }
    }

    public TimeCache() {
    }

    public boolean needUpdateOffices() {
        return isUpdateTimeElapsed(Type.OFFICES, UPDATE_PERIOD_OFFICES);
    }

    public boolean needUpdateCities() {
        return isUpdateTimeElapsed(Type.CITIES, UPDATE_PERIOD_CITIES);
    }

    public boolean needUpdateFastCard() {
        return isUpdateTimeElapsed(Type.FAST_CARD, UPDATE_PERIOD_FAST_CARD);
    }

    public boolean needUpdateCards() {
        return isUpdateTimeElapsed(Type.BANK_CARDS, UPDATE_PERIOD_CARD);
    }

    public boolean needUpdateCurrentLoan() {
        return isUpdateTimeElapsed(Type.LOAN, UPDATE_PERIOD_LOAN);
    }

    public boolean needUpdateApplication() {
        return isUpdateTimeElapsed(Type.APPLICATION, UPDATE_PERIOD_APPLICATION);
    }

    public boolean needUpdatePreferences() {
        return isUpdateTimeElapsed(Type.PREFERENCES, UPDATE_PERIOD_PREFERENCES);
    }

    public boolean needUpdateDocuments() {
        return isUpdateTimeElapsed(Type.DOCUMENTS, UPDATE_PERIOD_DOCUMENTS);
    }

    /**
     * User settings share the one-day notification-settings period.
     */
    public boolean needUpdateUserSettings() {
        return isUpdateTimeElapsed(Type.USER_SETTINGS, UPDATE_PERIOD_NOTIFICATION_SETTINGS);
    }

    public boolean needUpdatePaymentHistory() {
        return isUpdateTimeElapsed(Type.PAYMENT_HISTORY, UPDATE_PERIOD_PAYMENT_HISTORY);
    }

    /**
     * Uses the same elapsed check as a gap between requests: it returns true once more than three
     * minutes have passed since LAST_SMEV_REGISTRATION was last set.
     */
    public boolean isSmevAvailable() {
        return isUpdateTimeElapsed(Type.LAST_SMEV_REGISTRATION, UPDATE_PERIOD_SMEV_REGISTRATION);
    }

    private boolean isUpdateTimeElapsed(Type type, long updatePeriodInMs) {
        long lastUpdateTime = getDeviceData().getLastUpdateTime(type.key);
        // Uses the device wall clock and a strict comparison. With a five-minute period and a
        // stamp at 10:00:00.000, 10:05:00.000 gives false and 10:05:00.001 gives true. Setting the
        // clock back makes the difference smaller and keeps data fresh longer.
        return System.currentTimeMillis() - lastUpdateTime > updatePeriodInMs;
    }

    public void setLastUpdateTimeNow(Type type) {
        getDeviceData().setLastUpdateTime(type.key, System.currentTimeMillis());
    }

    private DeviceData getDeviceData() {
        // Looked up on every call rather than stored, so the currently injected instance is always
        // used.
        return FastMoneyApplication.getInjection().getDeviceData();
    }

    public void resetUpdateTime(Type... types) {
        DeviceData deviceData = FastMoneyApplication.getInjection().getDeviceData();
        for (Type type : types) {
            deviceData.resetLastUpdateTime(type.key);
        }
    }
}
