/*
 * Wraps a Retrofit UserApi and passes most calls straight through, handing their callbacks to the
 * API unchanged. User settings get extra handling: a copy is kept in the DatabaseProvider with a
 * synchronized flag, and TimeCache records when settings were last refreshed from the server.
 * requestUserSettings uses that timestamp to choose between the stored copy and the server,
 * uploading unsynchronized local edits first. requestUpdateUserSettings and
 * requestUserSettingsFromBackend both stamp the refresh time on success, and both write to the
 * same settings store that requestUserSettings reads.
 */
package ru.solvidor.app.data.repositories.user;

import androidx.annotation.NonNull;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;

import ru.solvidor.app.backend.api.UserApi;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.DatabaseProvider;
import ru.solvidor.app.data.TimeCache;
import ru.solvidor.app.data.callbacks.Callback;
import ru.solvidor.app.model.Income;
import ru.solvidor.app.model.RegistrationData;
import ru.solvidor.app.model.User;
import ru.solvidor.app.model.UserInformation;
import ru.solvidor.app.model.UserSettings;

public class UserRepositoryImpl implements UserRepository {
    private final UserApi mUserApi;
    private final DatabaseProvider mDatabaseProvider;

    private final TimeCache mTimeCache;

    /**
     * Builds the API interface from Retrofit; the other constructor accepts a ready UserApi
     * instance instead.
     */
    public UserRepositoryImpl(final @NonNull TimeCache timeCache, final @NonNull DatabaseProvider databaseProvider, final @NonNull Retrofit retrofit) {
        this(timeCache, databaseProvider, retrofit.create(UserApi.class));
    }

    public UserRepositoryImpl(final @NonNull TimeCache timeCache, final @NonNull DatabaseProvider databaseProvider, final @NonNull UserApi userApi) {
        this.mTimeCache = timeCache;

        this.mUserApi = userApi;
        this.mDatabaseProvider = databaseProvider;
    }

    @Override
    public void getUserData(final @NonNull Callback<User> callback) {
        mUserApi
                .getUser()
                .request(callback);
    }

    @Override
    public void requestUpdateUserSettings(final @NonNull UserSettings settings, final @NonNull Callback<ResponseBody> callback) {
        mUserApi
                .updateSettings(settings)
                .request(new Callback<ResponseBody>() {
                    @Override
                    public void onDataFetched(final ResponseBody data) {
                        // Flagging the settings as synchronized before saving keeps
                        // requestUserSettings from uploading them again. The timestamp then
                        // postpones the next server refresh.
                        settings.setSynchronized(true);
                        mDatabaseProvider.updateUserSettings(settings);
                        mTimeCache.setLastUpdateTimeNow(TimeCache.Type.USER_SETTINGS);
                        callback.onDataFetched(data);
                    }

                    @Override
                    public void onError(final DataError error) {
                        // The edit is still saved locally, flagged as unsynchronized, so it is not
                        // lost. A later requestUserSettings call that reaches the refresh branch
                        // uploads it again.
                        settings.setSynchronized(false);
                        mDatabaseProvider.updateUserSettings(settings);
                        callback.onError(error);
                    }
                });
    }

    @Override
    public void auth(String phoneNumber, String birthDate, String deviceId, final @NonNull Callback<ResponseBody> callback) {
        mUserApi
                .auth(phoneNumber, birthDate, deviceId)
                .request(callback);
    }

    @Override
    public void confirmCode(String deviceId, String code, final @NonNull Callback<RegistrationData> callback) {
        mUserApi
                .confirmCode(deviceId, code)
                .request(callback);
    }

    @Override
    public void resendCode(String deviceId, final @NonNull Callback<ResponseBody> callback) {
        mUserApi
                .resendCode(deviceId)
                .request(callback);
    }

    @Override
    public void requestUserSettings(final @NonNull Callback<UserSettings> callback) {
        requestUserSettings(callback, false);
    }

    /**
     * When ignoreTimePassed is true or TimeCache reports a refresh is due, stored unsynchronized
     * settings are uploaded and then returned, and a missing or synchronized copy is replaced by a
     * server read. Otherwise the stored copy is returned as it is, and the server is used only
     * when nothing is stored.
     */
    public void requestUserSettings(final @NonNull Callback<UserSettings> callback, boolean ignoreTimePassed) {
        if (ignoreTimePassed || mTimeCache.needUpdateUserSettings()) {
            mDatabaseProvider.getUserSettings(new Callback<UserSettings>() {
                @Override
                public void onDataFetched(final UserSettings data) {
                    // Example on the refresh branch: stored settings flagged unsynchronized are
                    // uploaded; null settings and synchronized settings both lead to a fresh read
                    // from the backend.
                    if (data == null || data.isSynchronized() == false) {
                        //settings never sync need send to server
                        if(data != null) {
                            // On success the caller gets the local settings object, not the
                            // response body. On failure requestUpdateUserSettings has already
                            // saved them as unsynchronized before the error is passed on.
                            requestUpdateUserSettings(data, new Callback<ResponseBody>() {
                                @Override
                                public void onDataFetched(final ResponseBody body) {
                                    callback.onDataFetched(data);
                                }

                                @Override
                                public void onError(final DataError error) {
                                    callback.onError(error);
                                }
                            });
                        } else {
                            requestUserSettingsFromBackend(callback);
                        }
                        return;
                    } else {
                        // Stored settings that are already synchronized but stale are replaced
                        // with the server's current values.
                        requestUserSettingsFromBackend(callback);
                    }
                }

                @Override
                public void onError(final DataError error) {
                    callback.onError(error);
                }
            });
        } else {
            mDatabaseProvider.getUserSettings(new Callback<UserSettings>() {
                @Override
                public void onDataFetched(final UserSettings data) {
                    // Within the refresh interval the stored copy is returned even if it is
                    // unsynchronized; only an empty store leads to a server read.
                    if (data == null) {
                        requestUserSettingsFromBackend(callback);
                    } else {
                        callback.onDataFetched(data);
                    }
                }

                @Override
                public void onError(final DataError error) {
                    callback.onError(error);
                }
            });
        }
    }

    /**
     * Converts the server's UserInformation into UserSettings and stores it, then answers from the
     * database rather than from the converted object.
     */
    private void requestUserSettingsFromBackend(final Callback<UserSettings> callback) {
        mUserApi
                .getUserInfo()
                .request(new Callback<UserInformation>() {
                    @Override
                    public void onDataFetched(final UserInformation data) {
                        final UserSettings userSettings = UserSettings.createFrom(data);

                        mTimeCache.setLastUpdateTimeNow(TimeCache.Type.USER_SETTINGS);
                        mDatabaseProvider.updateUserSettings(userSettings);
                        // Reading back through the store means the caller receives the saved
                        // record. Any error from this read reaches the same callback.
                        mDatabaseProvider.getUserSettings(callback);
                    }

                    @Override
                    public void onError(final DataError error) {
                        // On failure nothing is stored and no timestamp is written.
                        callback.onError(error);
                    }
                });
    }

    @Override
    public void getIncome(final @NonNull Callback<Income> callback) {
        mUserApi
                .getIncome()
                .request(callback);
    }

    /**
     * Income is not cached locally, unlike settings, so getIncome calls the API every time and
     * updates go straight to the server.
     */
    @Override
    public void updateIncome(Income income, final @NonNull Callback<Void> callback) {
        mUserApi
                .updateIncome(income)
                .request(callback);
    }

    /**
     * The API result or error goes directly to the caller's callback; no local state is touched.
     */
    @Override
    public void continueAlternativeRegistration(final @NonNull Callback<Void> callback) {
        mUserApi
                .continueAlternativeRegistration()
                .request(callback);
    }
}
