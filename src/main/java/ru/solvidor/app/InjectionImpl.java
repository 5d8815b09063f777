/*
 * Builds the app's whole object graph once in its constructor and then returns those same
 * instances from its getters. A single TimeCache, TimeProvider, KeyStoreManager,
 * LocalPreferencesImpl, Client, Retrofit and DatabaseProviderImpl are created first and then
 * shared by the repositories built after them. The constructor order matters because each step
 * uses objects made by earlier ones: preferences need the key store, the Client needs preferences,
 * Retrofit needs the Client, and the repositories need Retrofit and the providers.
 */
package ru.solvidor.app;

import android.content.Context;

import com.google.gson.Gson;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.solvidor.app.backend.EnumStringConverter;
import ru.solvidor.app.backend.GsonCreator;
import ru.solvidor.app.backend.api.PaymentApi;
import ru.solvidor.app.backend.api.YandexApi;
import ru.solvidor.app.backend.new_call.NewCallAdapterFactory;
import ru.solvidor.app.data.DataRepository;
import ru.solvidor.app.data.DatabaseProvider;
import ru.solvidor.app.data.FileCreator;
import ru.solvidor.app.data.Injection;
import ru.solvidor.app.data.LoanRetriever;
import ru.solvidor.app.data.TimeCache;
import ru.solvidor.app.data.TimeProvider;
import ru.solvidor.app.data.payment.DefaultPaymentProvider;
import ru.solvidor.app.data.payment.PaymentProvider;
import ru.solvidor.app.data.payment.PaymentRepository;
import ru.solvidor.app.data.payment.YandexPaymentProvider;
import ru.solvidor.app.data.preferences.LocalPreferences;
import ru.solvidor.app.data.preferences.LocalPreferencesImpl;
import ru.solvidor.app.data.preferences.Preferences;
import ru.solvidor.app.data.preferences.PreferencesFactory;
import ru.solvidor.app.data.repositories.agreements_repository.AgreementsRepository;
import ru.solvidor.app.data.repositories.agreements_repository.AgreementsRepositoryImpl;
import ru.solvidor.app.data.repositories.realtime_repository.RealTimeRepository;
import ru.solvidor.app.data.repositories.realtime_repository.SocketRealTimeRepository;
import ru.solvidor.app.data.repositories.scans.ScansRepository;
import ru.solvidor.app.data.repositories.smev.SmevRepository;
import ru.solvidor.app.data.repositories.smev.SmevRepositoryImpl;
import ru.solvidor.app.data.repositories.uprid_repository.UpridRegistrationRepository;
import ru.solvidor.app.data.repositories.uprid_repository.UpridRegistrationRepositoryImpl;
import ru.solvidor.app.data.repositories.user.UserRepository;
import ru.solvidor.app.data.repositories.user.UserRepositoryImpl;
import ru.solvidor.app.keystore.KeyStoreManager;
import ru.solvidor.app.model.DeviceData;

public class InjectionImpl implements Injection {

    /**
     * Used only when the fastmoney.baseUrl system property is unset.
     */
    private static final String BASE_URL = "https://api.lender.example:8759/v1.5/";

    /**
     * The three timeouts are passed to the Client constructor in the order read, write, connect,
     * not the order they are declared here.
     */
    private static final int CONNECT_TIMEOUT = 120;
    private static final int WRITE_TIMEOUT = 120;
    private static final int READ_TIMEOUT = 120;

    private final DeviceData mDeviceData;
    private final FileCreator mFileCreator;
    private final Retrofit mRetrofit;
    private final DataRepository mDataRepository;
    private final PaymentRepository mPaymentRepository;
    private final LocalPreferencesImpl mLocalPreferences;
    private Preferences.Factory mPreferenceFactory;
    /**
     * A static Gson shared by all instances, by the backend and payment Retrofits and by
     * SocketRealTimeRepository. getGson returns this same object.
     */
    private static Gson sGson = GsonCreator.gsonWithDate();
    private final KeyStoreManager mKeyStoreManager;
    private final Client mClient;
    private final LoanRetriever mLoanRetriever;
    private final UpridRegistrationRepository mUpridRegistrationRepository;
    private final SmevRepository mSmevRepository;
    private final RealTimeRepository mRealTimeRepository;
    private final AgreementsRepository mAgreementsRepository;
    private final UserRepository mUserRepository;
    private final ScansRepository mScansRepository;
    /**
     * This one TimeProvider is shared by the preferences, the Client and the DataRepository.
     */
    private final TimeProvider mTimeProvider = new TimeProvider();

    public InjectionImpl(Context context) {
        mDeviceData = new DeviceData(context);
        mFileCreator = new FileCreator(context);
        // A local TimeCache, not kept in a field, that is shared by DataRepository,
        // PaymentRepository, the uprid repository and UserRepository.
        TimeCache timeCache = new TimeCache();
        // Created before the preferences because LocalPreferencesImpl and DatabaseProviderImpl
        // both need it.
        mKeyStoreManager = KeyStoreManager.createInstance(context);
        mLocalPreferences = new LocalPreferencesImpl(context, mKeyStoreManager, mTimeProvider);
        mPreferenceFactory = new PreferencesFactory(mLocalPreferences);
        // The Client reads the preferences and becomes the call factory for every Retrofit built
        // here.
        mClient = new Client(mLocalPreferences, mTimeProvider, READ_TIMEOUT, WRITE_TIMEOUT, CONNECT_TIMEOUT);
        mRetrofit = initRetrofit(System.getProperty("fastmoney.baseUrl", BASE_URL), mClient, sGson);
        // The backend and database providers are kept only as locals. The database provider is
        // also passed to the payment and user repositories.
        BackendProviderImpl backendProvider = new BackendProviderImpl(mRetrofit, sGson);
        DatabaseProviderImpl databaseProvider = new DatabaseProviderImpl(mKeyStoreManager);
        mDataRepository = new DataRepository(backendProvider, databaseProvider, timeCache, mTimeProvider);
        // Registers the Client so that DataRepository notifies it when preferences change.
        mDataRepository.addOnPreferencesUpdateCallback(mClient);
        // This has to come after mRetrofit is built, because the payment API is created from it.
        mPaymentRepository = initPaymentRepository(databaseProvider, mLocalPreferences, timeCache, mClient, mRetrofit);
        mLoanRetriever = new LoanRetriever(mDataRepository);
        mUpridRegistrationRepository = new UpridRegistrationRepositoryImpl(mRetrofit, timeCache);
        mSmevRepository = new SmevRepositoryImpl(mRetrofit);
        mRealTimeRepository = new SocketRealTimeRepository(mLocalPreferences, sGson);
        mAgreementsRepository = new AgreementsRepositoryImpl(mRetrofit);
        mUserRepository = new UserRepositoryImpl(timeCache, databaseProvider, mRetrofit);
        mScansRepository = new ScansRepository(context, mRetrofit);
    }

    /**
     * Retrofit asks converter factories in the order they were added. Gson is added first, so it
     * answers for request and response bodies. The enum factory can still handle
     * parameter-to-string conversion, which GsonConverterFactory does not provide. Every call goes
     * out through the given Client as the call factory.
     */
    private Retrofit initRetrofit(String url, Client client, Gson gson) {
        return new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addConverterFactory(new EnumStringConverter.Factory())
                .addCallAdapterFactory(new NewCallAdapterFactory())
                .callFactory(client)
                .build();
    }

    /**
     * A default provider that uses the backend PaymentApi is combined with a Yandex provider
     * registered under Type.YANDEX. The Yandex provider gets a second Retrofit built on
     * Client.yandexUrl() that shares the same Client and Gson. The same PaymentApi is also given
     * to the Yandex provider and to the repository.
     */
    private PaymentRepository initPaymentRepository(
            DatabaseProvider databaseProvider,
            LocalPreferences localPreferences,
            TimeCache timeCache,
            Client client,
            Retrofit backendRetrofit) {
        PaymentApi paymentApi = backendRetrofit.create(PaymentApi.class);
        DefaultPaymentProvider defaultPaymentProvider =
                new DefaultPaymentProvider(paymentApi);
        Retrofit yandexApiRetrofit = initRetrofit(Client.yandexUrl(), client, sGson);
        YandexApi yandexApi = yandexApiRetrofit.create(YandexApi.class);

        YandexPaymentProvider yandexPaymentProvider = new YandexPaymentProvider(localPreferences, yandexApi, paymentApi);
        return new PaymentRepository.Builder(defaultPaymentProvider)
                .addProvider(PaymentProvider.Type.YANDEX, yandexPaymentProvider)
                .create(databaseProvider,timeCache, paymentApi);
    }

    @Override
    public Retrofit getRetrofit() {
        return mRetrofit;
    }

    @Override
    public FileCreator getFileCreator() {
        return mFileCreator;
    }

    @Override
    public DataRepository getDataRepository() {
        return mDataRepository;
    }

    @Override
    public RealTimeRepository getRealTimeRepository() {
        return mRealTimeRepository;
    }

    @Override
    public UpridRegistrationRepository getUpridRegistrationRepository() {
        return mUpridRegistrationRepository;
    }

    @Override
    public SmevRepository getSmevRepository() {
        return mSmevRepository;
    }

    @Override
    public PaymentRepository getPaymentRepository() {
        return mPaymentRepository;
    }

    @Override
    public AgreementsRepository getAgreementsRepository() {
        return mAgreementsRepository;
    }

    @Override
    public UserRepository getUserRepository() {
        return mUserRepository;
    }

    @Override
    public ScansRepository getScansRepository() {
        return mScansRepository;
    }

    @Override
    public LoanRetriever getLoanRetriever() {
        return mLoanRetriever;
    }

    @Override
    public Preferences.Factory getPreferencesFactory() {
        return mPreferenceFactory;
    }

    @Override
    public LocalPreferences getLocalPreferences() {
        return mLocalPreferences;
    }

    @Override
    public KeyStoreManager getKeyStoreManager() {
        return mKeyStoreManager;
    }

    /**
     * Each call asks the shared backend Retrofit for an implementation of apiClass, so it uses the
     * base URL, the converters and the Client.
     */
    @Override
    public <T> T createApiClass(Class<T> apiClass) {
        return mRetrofit.create(apiClass);
    }

    @Override
    public DeviceData getDeviceData() {
        return mDeviceData;
    }

    @Override
    public Gson getGson() {
        return sGson;
    }

    @Override
    public TimeProvider getTimeProvider() {
        return mTimeProvider;
    }
}
