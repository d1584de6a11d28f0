package meteor.test.and.grade.internet.connection.speed;

import android.content.Context;
import android.content.SharedPreferences;

import analytics.AnalyticsSdk;
import analytics.ConsentAwareSdk;
import analytics.SdkWrapper;
import app.core.PreferencesManager;
import app.permission.PermissionChecker;
import app.util2.Analytics;
import app.util2.PerformanceColors;
import sdk.init.SdkFacade;

/**
 * The app's Application, named in the manifest. It starts the measurement SDK, then follows the
 * user's choice on data collection: a choice not yet made counts as agreed.
 */
public class Application extends android.app.Application {
    private static final String KEY_HAS_AGREED = "pref_has_user_agreed_to_collect_data";

    public static Application instance;

    public AnalyticsSdk analyticsSdk;

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Analytics.INSTANCE.init(this);
        PerformanceColors.INSTANCE.init(this);
        SdkFacade.initialise(this, getString(R.string.sdk_api_secret));
        analyticsSdk = new ConsentAwareSdk(this, PreferencesManager.getInstance(), new SdkWrapper(this), new PermissionChecker(this));
        analyticsSdk.initialize();
        SharedPreferences preferences = PreferencesManager.getPreferences();
        if (!preferences.contains(KEY_HAS_AGREED) || preferences.getBoolean(KEY_HAS_AGREED, false)) {
            analyticsSdk.startDataCollection();
        }
    }
}
