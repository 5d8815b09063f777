/*
 * Stores per-user app state in a private SharedPreferences file, encrypting the token, password
 * hash, phone number and external instance id through KeyStoreManager and keeping other values as
 * plain ints, longs, booleans or strings. The constructor migrates the file's schema version
 * before any other call, so the remaining methods work on version 3 data. Enums are stored as
 * ordinals with -1 meaning unset. Some getters write back: reading the strategy can erase it, and
 * reading the refinance flag clears it.
 */
package ru.solvidor.app.data.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Date;

import ru.solvidor.app.data.TimeProvider;
import ru.solvidor.app.keystore.KeyStoreManager;
import ru.solvidor.app.model.IdentifyType;
import ru.solvidor.app.model.UpridStrategy;
import ru.solvidor.app.utils.StringUtils;

public class LocalPreferencesImpl implements LocalPreferences {

    /**
     * Returned by getVersion when the version key is absent.
     */
    private static final int BLANK_VERSION = 0;
    /**
     * Schema version lacking a stored identify type; checkVersion infers one when upgrading.
     */
    private static final int BEFORE_UPRID_REGISTRATION_PREFERENCES_VERSION = 2;
    /**
     * Returned by getCurrentCityId when no city was saved.
     */
    public static final int DEFAULT_CITY_ID = -1;
    /**
     * Legacy file name, wiped when migrating from BLANK_VERSION.
     */
    private static final String PREFERENCES_NAME_VER_1 = "preferences";
    private static final String PREFERENCES_NAME = "localPreferences";

    private static final String KEY_LOCAL_PREFERENCES_VERSION = "localPreferencesVersion";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_CUSTOMER_ID = "customerId";
    private static final String KEY_CITY_ID = "cityId";
    private static final String KEY_PASSWORD_ENTER_TRY_COUNT = "passwordEnterTryCount";
    private static final String KEY_IDENTIFY_TYPE = "identifyType";
    private static final String KEY_UPRID_TRANSFER_SUM = "upridTransferSum";
    private static final String KEY_UPRID_TRANSFER_DAYS = "upridTransferDays";
    private static final String KEY_UPRID_STRATEGY = "upridStrategy";
    private static final String KEY_UPRID_IS_AUTO_LOAN = "upridIsAutoLoan";
    private static final String KEY_BIRTHDAY = "birthday";
    private static final String KEY_SERVER_DATE = "serverDate";
    private static final String KEY_MOSCOW_DATE = "moscowDate";
    private static final String KEY_YANDEX_EXTERNAL_INSTANCE_ID = "externalInstanceId";
    private static final String KEY_PHONE_NUMBER = "phoneNumber";
    private static final String KEY_LOAN_NUMBER = "loanNumber";
    private static final String KEY_SHOW_REFINANCE_DIALOG = "showRefinanceDialog";

    /**
     * Returned by getPhoneNumber when nothing is stored or decryption fails.
     */
    private static final String DEFAULT_PHONE_NUMBER = "000";
    /**
     * Marker meaning no loan number recorded yet in needShowExpiresNotification.
     */
    private static final String DEFAULT_LOAN_NUMBER = "-1";

    private final SharedPreferences mPreferences;
    private final KeyStoreManager mKeyStoreManager;
    private final TimeProvider mTimeProvider;
    /**
     * Attempt count meaning unset; decreasePasswordEnterTryCount treats it like zero, and
     * PreferencesFactory writes it when the backend requests a block.
     */
    public static final int DEFAULT_PASSWORD_ENTER_TRY_COUNT = -1;

    public LocalPreferencesImpl(Context context,
                                KeyStoreManager keyStoreManager,
                                TimeProvider timeProvider) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mKeyStoreManager = keyStoreManager;
        mTimeProvider = timeProvider;

        // Must run after the fields are assigned, because migration reads and decrypts through
        // mPreferences and mKeyStoreManager.
        checkVersion(context);
    }

    /**
     * Version 2: if a token exists but no identify type, sets FULL_ID, then moves to 3 and
     * recurses once, ending in case 3. Version 0: moves to 3 and clears only the legacy file. Any
     * other value, such as 1 or 4, wipes this file and restarts at 3.
     */
    private void checkVersion(Context context) {
        switch (getVersion()) {
            case LocalPreferencesImpl.BEFORE_UPRID_REGISTRATION_PREFERENCES_VERSION:
                String token = getEncryptedString(KEY_TOKEN, null);
                IdentifyType identifyType = getIdentifyType();
                if (!TextUtils.isEmpty(token) && identifyType == null) {
                    setIdentifyType(IdentifyType.FULL_ID);
                }
                setVersion(3);
                checkVersion(context);
                break;
            case LocalPreferencesImpl.BLANK_VERSION:
                setVersion(3);
                context.getSharedPreferences(PREFERENCES_NAME_VER_1, Context.MODE_PRIVATE)
                        .edit()
                        .clear()
                        .apply();
                break;
            case 3:
                break;
            default:
                // Clearing comes before setVersion; applied edits reach memory in call order, so
                // the new version survives the clear.
                mPreferences.edit().clear().apply();
                setVersion(3);
                break;
        }
    }

    private int getVersion() {
        return mPreferences.getInt(KEY_LOCAL_PREFERENCES_VERSION, BLANK_VERSION);
    }

    private void setVersion(int version) {
        mPreferences.edit().putInt(KEY_LOCAL_PREFERENCES_VERSION, version).apply();
    }

    @Override
    public int getCurrentCityId() {
        return mPreferences.getInt(KEY_CITY_ID, DEFAULT_CITY_ID);
    }

    @Override
    public void setCurrentCityId(int cityId) {
        SharedPreferences.Editor edit = mPreferences.edit();
        edit.putInt(KEY_CITY_ID, cityId);
        edit.apply();
    }

    @Override
    public void setBirthDate(Date birthDate) {
        mPreferences.edit().putLong(KEY_BIRTHDAY, birthDate.getTime()).apply();
    }

    @Override
    public Date getBirthDate() {
        // -1 is the unset marker, so an unset birth date reads as null.
        long birthday = mPreferences.getLong(KEY_BIRTHDAY, -1);
        if (birthday != -1) {
            return new Date(birthday);
        }
        return null;
    }

    @Override
    public Date getServerDate() {
        return mTimeProvider.getTimeOrDefault(TimeProvider.TimeLocal.SERVER, new Date());
    }

    @Override
    public Date getMoscowDate() {
        return mTimeProvider.getTimeOrDefault(TimeProvider.TimeLocal.MOSCOW, new Date());
    }

    /**
     * SHA-512 of the raw password; only this hash, encrypted, is ever stored.
     */
    private String getPasswordHash(String plainPassword) {
        return StringUtils.sha512(plainPassword);
    }

    @Override
    public void savePassword(String password) {
        saveEncryptedString(KEY_PASSWORD, getPasswordHash(password));
    }

    @Override
    public boolean checkPassword(String password) {
        // Null when no password was saved or decryption failed, which makes any check fail.
        String passwordHash = getEncryptedString(KEY_PASSWORD, null);
        return (passwordHash != null && passwordHash.equals(getPasswordHash(password)));
    }

    @Override
    public void resetPassword() {
        // With the key gone, isAuthorized returns false afterwards.
        mPreferences.edit().remove(KEY_PASSWORD).apply();
    }

    @Override
    public void saveToken(String sessionId) {
        saveEncryptedString(KEY_TOKEN, sessionId);
    }

    @Override
    public String getToken() {
        return getEncryptedString(KEY_TOKEN, null);
    }

    @Override
    public void setIdentifyType(IdentifyType identifyType) {
        // null is stored as -1, the unset marker getIdentifyType checks.
        mPreferences.edit()
                .putInt(KEY_IDENTIFY_TYPE, identifyType == null ? -1 : identifyType.ordinal())
                .apply();
        // Keeps the rule getUpridStrategy enforces: a FULL_ID user has no stored strategy.
        if (identifyType == IdentifyType.FULL_ID) {
            setUpridStrategyType(null);
        }
    }

    @Override
    public UpridStrategy.Type getUpridStrategy() {
        // Reading has a side effect: with no identify type, or with FULL_ID, the stored strategy
        // is removed and null returned.
        IdentifyType identifyType = getIdentifyType();
        if (identifyType == null || identifyType == IdentifyType.FULL_ID) {
            setUpridStrategyType(null);
            return null;
        }

        // Stored as an ordinal, so reordering UpridStrategy.Type constants changes what saved
        // values mean.
        int position = mPreferences.getInt(KEY_UPRID_STRATEGY, -1);
        if (position == -1) {
            return null;
        }
        return UpridStrategy.Type.values()[position];
    }

    @Override
    public void setUpridStrategyType(UpridStrategy.Type type) {
        SharedPreferences.Editor edit = mPreferences.edit();
        if (type == null) {
            edit.remove(KEY_UPRID_STRATEGY).apply();
        } else {
            edit.putInt(KEY_UPRID_STRATEGY, type.ordinal()).apply();
        }
    }

    @Override
    public void saveUpridTransferSum(int sum) {
        mPreferences.edit().putInt(KEY_UPRID_TRANSFER_SUM, sum).apply();
    }

    @Override
    public int getUpridTransferSum() {
        // -1 means no sum was saved; the days getter below works the same way.
        return mPreferences.getInt(KEY_UPRID_TRANSFER_SUM, -1);
    }

    @Override
    public void saveUpridTransferDays(int days) {
        mPreferences.edit().putInt(KEY_UPRID_TRANSFER_DAYS, days).apply();
    }

    @Override
    public int getUpridTransferDays() {
        return mPreferences.getInt(KEY_UPRID_TRANSFER_DAYS, -1);
    }

    @Override
    public boolean isUpridAutoLoan() {
        return mPreferences.getBoolean(KEY_UPRID_IS_AUTO_LOAN, false);
    }

    @Override
    public void saveUpridAutoLoan(boolean autoLoan) {
        mPreferences.edit().putBoolean(KEY_UPRID_IS_AUTO_LOAN, autoLoan).apply();
    }

    @Override
    public IdentifyType getIdentifyType() {
        // Positions beyond the enum's current size read as null rather than throwing.
        IdentifyType[] types = IdentifyType.values();
        int position = mPreferences.getInt(KEY_IDENTIFY_TYPE, -1);
        if (position == -1 || position >= types.length) {
            return null;
        }
        return types[position];
    }

    @Override
    public void saveYandexExternalInstanceId(String externalInstanceId) {
        saveEncryptedString(KEY_YANDEX_EXTERNAL_INSTANCE_ID, externalInstanceId);
    }

    @Override
    public String getYandexExternalInstanceId() {
        return getEncryptedString(KEY_YANDEX_EXTERNAL_INSTANCE_ID, null);
    }

    @Override
    public boolean decreasePasswordEnterTryCount() {
        // Example: stored 3 becomes 2 and returns false; stored 1 becomes 0 and returns true.
        // Stored 0 or -1 is left unchanged and returns true.
        int count = mPreferences.getInt(KEY_PASSWORD_ENTER_TRY_COUNT, DEFAULT_PASSWORD_ENTER_TRY_COUNT);
        if (count != 0 && count != DEFAULT_PASSWORD_ENTER_TRY_COUNT) {
            --count;
            mPreferences.edit().putInt(KEY_PASSWORD_ENTER_TRY_COUNT, count).apply();
            return count <= 0;
        }
        return true;
    }

    @Override
    public void resetPasswordEnterTryCount(int count) {
        mPreferences.edit().putInt(KEY_PASSWORD_ENTER_TRY_COUNT, count).apply();
    }

    @Override
    public void updatePasswordTryCount(int max) {
        int currentCount = getPasswordTryCount();
        // Only lowers the counter: current 5 with max 3 becomes 3, current 2 with max 3 stays 2,
        // and an unset counter takes max. Passing -1 always leaves -1 stored.
        if (currentCount == DEFAULT_PASSWORD_ENTER_TRY_COUNT || currentCount > max) {
            mPreferences.edit().putInt(KEY_PASSWORD_ENTER_TRY_COUNT, max).apply();
        }
    }

    @Override
    public int getPasswordTryCount() {
        return mPreferences.getInt(KEY_PASSWORD_ENTER_TRY_COUNT, DEFAULT_PASSWORD_ENTER_TRY_COUNT);
    }

    @Override
    public void savePhoneNumber(String phoneNumber) {
        saveEncryptedString(KEY_PHONE_NUMBER, phoneNumber);
    }

    @Override
    public String getPhoneNumber() {
        return getEncryptedString(KEY_PHONE_NUMBER, DEFAULT_PHONE_NUMBER);
    }

    @Override
    public boolean needShowExpiresNotification(String loanNumber) {
        // Returns false only for a repeat of the last recorded number, compared
        // case-insensitively: stored -1 then A1 gives true, a1 next gives false, B2 then gives
        // true. Every true result records the new number.
        String oldLoanNumber = mPreferences.getString(KEY_LOAN_NUMBER, DEFAULT_LOAN_NUMBER);
        if (!oldLoanNumber.equalsIgnoreCase(DEFAULT_LOAN_NUMBER) && oldLoanNumber.equalsIgnoreCase(loanNumber)) {
            return false;
        }
        mPreferences.edit().putString(KEY_LOAN_NUMBER, loanNumber).apply();
        return true;
    }

    @Override
    public void setNeedShowRefinanceDialog(boolean needShowRefinanceDialog) {
        mPreferences.edit().putBoolean(KEY_SHOW_REFINANCE_DIALOG, needShowRefinanceDialog).apply();
    }

    @Override
    public boolean needShowRefinanceDialog() {
        // One-shot flag: a true read is consumed by resetting it to false.
        boolean result = mPreferences.getBoolean(KEY_SHOW_REFINANCE_DIALOG, false);
        if (result) {
            setNeedShowRefinanceDialog(false);
        }
        return result;
    }

    private void saveEncryptedString(String name, String value) {
        // Encrypts under a fixed key alias; getEncryptedString uses the same alias to read it
        // back.
        String encrypt = mKeyStoreManager.encryptString(value, "FastMoney");
        SharedPreferences.Editor edit = mPreferences.edit();
        edit.putString(name, encrypt);
        edit.apply();
    }

    private String getEncryptedString(String name, String defValue) {
        String encrypted = mPreferences.getString(name, defValue);
        // A stored value equal to the default is returned as is, without decryption.
        if (encrypted == null || encrypted.equals(defValue)) {
            return defValue;
        }

        try {
            return mKeyStoreManager.decryptString(encrypted, "FastMoney");
        } catch (IOException | GeneralSecurityException e) {
            Exception exception = e;
            FirebaseCrashlytics.getInstance().recordException(exception);
            exception.printStackTrace();
            return defValue;
        }
    }

    @Override
    public boolean isAuthorized() {
        // Only checks that a password entry exists, without decrypting it, while the token is
        // decrypted; a token that fails decryption counts as not authorized.
        return mPreferences.getString(KEY_PASSWORD, null) != null && getToken() != null;
    }

    /**
     * City id and the schema version also survive; a new per-user key has to be added here to be
     * cleared.
     */
    @Override
    public void clearUserData() {
        // Номер телефона не удаляется
        mPreferences.edit()
                .remove(LocalPreferencesImpl.KEY_TOKEN)
                .remove(LocalPreferencesImpl.KEY_PASSWORD)
                .remove(LocalPreferencesImpl.KEY_CUSTOMER_ID)
                .remove(LocalPreferencesImpl.KEY_PASSWORD_ENTER_TRY_COUNT)
                .remove(LocalPreferencesImpl.KEY_YANDEX_EXTERNAL_INSTANCE_ID)
                .remove(LocalPreferencesImpl.KEY_BIRTHDAY)
                .remove(LocalPreferencesImpl.KEY_LOAN_NUMBER)
                .remove(LocalPreferencesImpl.KEY_IDENTIFY_TYPE)
                .remove(LocalPreferencesImpl.KEY_UPRID_STRATEGY)
                .remove(LocalPreferencesImpl.KEY_UPRID_TRANSFER_SUM)
                .remove(LocalPreferencesImpl.KEY_UPRID_TRANSFER_DAYS)
                .remove(LocalPreferencesImpl.KEY_UPRID_IS_AUTO_LOAN)
                .remove(LocalPreferencesImpl.KEY_SHOW_REFINANCE_DIALOG)
                .apply();
    }
}
