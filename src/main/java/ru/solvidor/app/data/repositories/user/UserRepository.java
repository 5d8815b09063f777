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
     * When override is true the elapsed-time check is skipped and local settings go through the
     * sync path.
     */
    void requestUserSettings(final @NonNull Callback<UserSettings> callback, boolean override);

    void requestUpdateUserSettings(final @NonNull UserSettings settings, final @NonNull Callback<ResponseBody> callback);

    /**
     * The implementation names the third argument sessionId and passes it on in this position.
     */
    void auth(String phone, String redirectUrl, String scope, final @NonNull Callback<ResponseBody> callback);

    void confirmCode(String phone, String code, final @NonNull Callback<RegistrationData> callback);

    void resendCode(String phone, final @NonNull Callback<ResponseBody> callback);

    void getIncome(final @NonNull Callback<Income> callback);

    void updateIncome(Income income, final @NonNull Callback<Void> callback);

    void continueAlternativeRegistration(final @NonNull Callback<Void> callback);
}
