/*
 * Declares the shared objects that the app's components obtain: repositories, preferences, key
 * store, file writing, Gson, Retrofit and helpers. Each getter returns one dependency, and
 * createApiClass returns an object of the class it is given.
 */
package ru.solvidor.app.data;

import com.google.gson.Gson;

import retrofit2.Retrofit;

import ru.solvidor.app.data.payment.PaymentRepository;
import ru.solvidor.app.data.preferences.LocalPreferences;
import ru.solvidor.app.data.preferences.Preferences;
import ru.solvidor.app.data.repositories.agreements_repository.AgreementsRepository;
import ru.solvidor.app.data.repositories.realtime_repository.RealTimeRepository;
import ru.solvidor.app.data.repositories.scans.ScansRepository;
import ru.solvidor.app.data.repositories.smev.SmevRepository;
import ru.solvidor.app.data.repositories.uprid_repository.UpridRegistrationRepository;
import ru.solvidor.app.data.repositories.user.UserRepository;
import ru.solvidor.app.keystore.KeyStoreManager;
import ru.solvidor.app.model.DeviceData;

public interface Injection {

    KeyStoreManager getKeyStoreManager();

    DataRepository getDataRepository();

    DeviceData getDeviceData();

    SmevRepository getSmevRepository();

    ScansRepository getScansRepository();

    PaymentRepository getPaymentRepository();

    RealTimeRepository getRealTimeRepository();

    /**
     * Returns the writer that stores document bytes in the app's internal files directory.
     */
    FileCreator getFileCreator();

    LocalPreferences getLocalPreferences();

    Preferences.Factory getPreferencesFactory();

    Gson getGson();

    LoanRetriever getLoanRetriever();

    UserRepository getUserRepository();

    UpridRegistrationRepository getUpridRegistrationRepository();

    TimeProvider getTimeProvider();

    AgreementsRepository getAgreementsRepository();

    /**
     * Retrofit is exposed directly here, next to createApiClass, which is typed by the class
     * passed in.
     */
    Retrofit getRetrofit();

    <T> T createApiClass(Class<T> apiClass);

}
