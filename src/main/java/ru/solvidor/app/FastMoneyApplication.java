/*
 * Starts the app's shared services once in onCreate: the database helper, a lifecycle listener,
 * the InjectionImpl object graph, an AppTracker backed by Google and Firebase analytics,
 * AppMetrica, the Glide image processor and the MapKit key. The static getters return the graph
 * and the tracker, and they stay null until onCreate has run.
 */
package ru.solvidor.app;

import androidx.multidex.MultiDexApplication;

import com.garmevex.libs.omegatypes.image.GlideImagesProcessor;
import com.yandex.mapkit.MapKitFactory;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import ru.solvidor.app.data.Injection;
import ru.solvidor.app.data.database.HelperFactory;
import ru.solvidor.app.tracker.AppTracker;
import ru.solvidor.app.tracker.FirebaseAnalyticsAppTrackerService;
import ru.solvidor.app.tracker.GoogleAnalyticsAppTrackerService;

public class FastMoneyApplication extends MultiDexApplication {

    private static Injection sInjection;
    private static AppTracker sAppTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // This must come before new InjectionImpl, because InjectionImpl builds a
        // DatabaseProviderImpl whose constructor calls HelperFactory.getHelper().
        HelperFactory.setHelper(this);
        registerCallbacks();
        sInjection = new InjectionImpl(this);
        sAppTracker = new AppTracker(
                new GoogleAnalyticsAppTrackerService(this),
                new FirebaseAnalyticsAppTrackerService(this));

        // The AppMetrica key is read from the fastmoney.appMetricaKey system property, with a
        // fixed fallback string used when the property is unset.
        YandexMetrica.activate(this, YandexMetricaConfig.newConfigBuilder(System.getProperty("fastmoney.appMetricaKey", "YOUR_APPMETRICA_API_KEY")).build());
        YandexMetrica.enableActivityAutoTracking(this);

        GlideImagesProcessor.Companion.setAsCurrentImagesProcessor();

        MapKitFactory.setApiKey("YOUR_MAPKIT_API_KEY");
    }

    private void registerCallbacks() {
        // One listener object gets both activity lifecycle events and component callbacks.
        ApplicationStateListener applicationStateListener = new ApplicationStateListener();
        registerActivityLifecycleCallbacks(applicationStateListener);
        registerComponentCallbacks(applicationStateListener);
    }

    public static Injection getInjection() {
        return sInjection;
    }

    public static AppTracker getAppTracker() {
        return sAppTracker;
    }
}
