/*
 * Sets up the app's process-wide services in onCreate and keeps the running instance in a static
 * field, so the static accessors can reach it. The config loader and the grading config are made
 * on the first call and reused afterwards. Both accessors are static synchronized, so they run
 * under the class lock. Those accessors and getAppContext dereference instance, so they work only
 * after onCreate has set it.
 */
package meteor.test.and.grade.internet.connection.speed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.concurrent.Executors;

import analytics.AnalyticsSdk;
import analytics.ConsentAwareSdk;
import analytics.SdkWrapper;
import app.core.PreferencesManager;
import app.di.context.GlobalContext;
import app.grading.GradingConfig;
import app.koin.KoinAndroidStarter;
import app.locator.ServiceLocator;
import app.performance.ConfigLoader;
import app.permission.PermissionChecker;
import app.ui.util.Analytics;
import firebase.FirebaseRemoteConfigClient;
import mapper.RemoteConfigMapper;
import remoteconfig.RemoteConfigSource;
import sdk.init.SdkFacade;

/**
 * The app's Application, named in the manifest. It starts the measurement SDK, then follows the
 * user's choice on data collection: a choice not yet made counts as agreed.
 */
public class Application extends android.app.Application {
    private static final String KEY_HAS_AGREED = "pref_has_user_agreed_to_collect_data";

    public static Application instance;

    public AnalyticsSdk analyticsSdk;
    private ConfigLoader configLoader;
    private GradingConfig gradingConfig;

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /** The app performance config, loaded on first use. */
    public static synchronized ConfigLoader getConfigLoader() {
        if (instance.configLoader == null) {
            instance.configLoader = new ConfigLoader(instance);
        }
        return instance.configLoader;
    }

    /** The speed tests' grading thresholds, made on first use. */
    public static synchronized GradingConfig getGradingConfig() {
        if (instance.gradingConfig == null) {
            instance.gradingConfig = new GradingConfig();
        }
        return instance.gradingConfig;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GlobalContext.setKoin(KoinAndroidStarter.start(this).getContainer());
        // Set here, before the services below are created; until this line runs, the static
        // accessors would meet a null instance.
        instance = this;
        Analytics.INSTANCE.init(this);
        // Registered under its class with ServiceLocator. It is built from a Firebase
        // remote-config client that runs on its own single-thread executor, and from a
        // RemoteConfigMapper.
        ServiceLocator.register(RemoteConfigSource.class, new RemoteConfigSource(
                new FirebaseRemoteConfigClient(this, Executors.newSingleThreadExecutor(), null, Collections.emptyList()),
                new RemoteConfigMapper()));
        SdkFacade.initialise(this, getString(R.string.sdk_api_secret));
        analyticsSdk = new ConsentAwareSdk(this, PreferencesManager.getInstance(), new SdkWrapper(this), new PermissionChecker(this));
        // Initialized before the call below that may start collection.
        analyticsSdk.initialize();
        SharedPreferences preferences = PreferencesManager.getPreferences();
        // Starts collection when the key is missing or stored as true. With no stored choice,
        // !contains is true and collection starts; a stored true also starts it; only a stored
        // false skips it.
        if (!preferences.contains(KEY_HAS_AGREED) || preferences.getBoolean(KEY_HAS_AGREED, false)) {
            analyticsSdk.startDataCollection();
        }
    }
}
