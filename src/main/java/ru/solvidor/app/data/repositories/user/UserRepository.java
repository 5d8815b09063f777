/*
 * Declares the asynchronous user operations: sign-in and code confirmation, profile, settings,
 * income and registration steps. Every method returns nothing and delivers its result or error
 * through the Callback it is given.
 */
package ru.solvidor.app.data.repositories.user;

import androidx.annotation.NonNull;

import okhttp3.ResponseBody;

import ru.solvidor.app.data.callbacks.Callback;
import ru.solvidor.app.model.Income;
import ru.solvidor.app.model.RegistrationData;
import ru.solvidor.app.model.User;
import ru.solvidor.app.model.UserSettings;

public interface UserRepository {
    void getUserData(final @NonNull Callback<User> callback);

    void requestUserSettings(final @NonNull Callback<UserSettings> callback);

    /**
     * In the implementation shown, true skips the refresh-time check and forces the path that
     * uploads unsynchronized stored settings or rereads them from the server.
     */
    void requestUserSettings(final @NonNull Callback<UserSettings> callback, boolean override);

    /**
     * The implementation shown also stores the settings locally and records whether the upload
     * succeeded.
     */
    void requestUpdateUserSettings(final @NonNull UserSettings settings, final @NonNull Callback<ResponseBody> callback);

    /**
     * The third argument is the device id and is passed on in this position.
     */
    void auth(String phoneNumber, String birthDate, String deviceId, final @NonNull Callback<ResponseBody> callback);

    void confirmCode(String deviceId, String code, final @NonNull Callback<RegistrationData> callback);

    void resendCode(String deviceId, final @NonNull Callback<ResponseBody> callback);

    void getIncome(final @NonNull Callback<Income> callback);

    void updateIncome(Income income, final @NonNull Callback<Void> callback);

    void continueAlternativeRegistration(final @NonNull Callback<Void> callback);
}
