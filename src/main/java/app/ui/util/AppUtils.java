/*
 * Static helpers used across the UI. They cover hiding the keyboard, turning HTML links into
 * in-app clickable spans, building the apps JSON from the loaded configuration, reading the
 * version name, and scaling a speed value onto a Circle gauge. They also apply the saved theme,
 * convert dp to pixels and check fragment state. Only createAppsJson touches shared state, through
 * the application's config loader.
 */
package app.ui.util;

import app.performance.AppProfile;
import app.performance.ConfigLoader;
import app.speedtest.RankedResult;
import app.rating.RatingConfig;
import app.ui.click.AgreementActivityListener;
import app.util.JobResultMapper;
import app.core.PreferencesManager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import meteor.test.and.grade.internet.connection.speed.Application;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.customviews.Circle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppUtils {
    public static final Random random = new Random();
    private static final DecimalFormat format = new DecimalFormat("####");

    /**
     * The view supplies the window token. It should be attached to a window, or
     * hideSoftInputFromWindow has nothing to act on.
     */
    public static void hideKeyboard(View view){
        Context appContext = Application.getAppContext();
        InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if(imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Each URLSpan is swapped for a LinkSpan over the same range with the same flags. Clicks then
     * reach the agreement listener instead of the default URL handling.
     */
    public static SpannableString applyLinkListener(Spanned text, AgreementActivityListener link) {
        SpannableString string = new SpannableString(text);
        int length = string.length();

        // replace all URLSpans by LinkSpans:
        URLSpan[] spans = string.getSpans(0, length, URLSpan.class);
        for (URLSpan span : spans) {
            int start = string.getSpanStart(span);
            int end = string.getSpanEnd(span);
            int flags = string.getSpanFlags(span);
            // The old span is removed before the new one is set at the same start and end.
            string.removeSpan(span);
            string.setSpan(new LinkSpan(span.getURL(), link), start, end, flags);
        }

        return string;
    }

    public static Spanned fromHtml(String text) {
        Spanned result;
        // On API 24 and above the legacy mode flag is passed explicitly; older versions only have
        // the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        } else {
            //noinspection deprecation
            result = Html.fromHtml(text);
        }
        return result;
    }

    /**
     * Returns null when no ranked app is available. Otherwise it returns {"apps": [{name,
     * icon_path, performance}, ...]}. An app whose entry throws a JSONException is logged and left
     * out rather than failing the whole result.
     */
    public static JSONObject createAppsJson(RatingConfig conf) {
        List<Object> apps = new ArrayList<>();

        {
            ConfigLoader loader = Application.getConfigLoader();
            // When ensureLoaded reports false, computeResults is run so rocketApps is filled
            // before it is read.
            if (!loader.ensureLoaded()) {
                loader.computeResults();
            }

            for (RankedResult app : loader.rocketApps) {
                if (app != null) {
                    apps.add(app.profile);
                }
            }
        }

        if (apps.isEmpty()) {
            return null;
        }

        JSONArray json = new JSONArray();
        for (Object a : apps) {
            if (a instanceof AppProfile) {
                AppProfile app = (AppProfile) a;
                try {
                    JSONObject appMapping = new JSONObject();
                    appMapping.put("name", app.name);
                    // Every ".png" is removed and "icon_" is prefixed, so "rocket.png" becomes
                    // "icon_rocket".
                    appMapping.put("icon_path", "icon_" + app.iconPath.replace(".png", ""));
                    appMapping.put("performance", AppProfile.getPerformance(app.performanceData, conf));
                    json.put(appMapping);
                } catch (JSONException e) {
                    JobResultMapper.logError(e);
                }
            }
        }

        JSONObject fullJson = new JSONObject();
        try {
            fullJson.put("apps", json);
        } catch (JSONException e) {
            JobResultMapper.logError(e);
        }

        return fullJson;
    }

    /**
     * Any lookup failure, including a NullPointerException, is logged and yields "unknown" instead
     * of null.
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            JobResultMapper.logError(e);
        } catch (NullPointerException e) {
            JobResultMapper.logError(e);
        }
        return "unknown";
    }

   /**
    * Picks the unit from the size of ratekbit and rescales both the value and the Mbit maximum
    * into that unit.
    */
   public static void updateCircleValue(Context context, Circle circle, float maxValueMbit, long ratekbit) {
        // Example: 500 kbit gives 500 kbps against a maximum of maxValueMbit × 1000. This branch
        // sets an integer number format but leaves decimalFormat as it was.
        if(ratekbit < 1000) { // 1 - 999 kBit/s
            circle.setNumberFormat(NumberFormat.getIntegerInstance(Locale.US));

            String unitString = context.getString(R.string.kbps);
            // use zero decimal places
            float value = ratekbit;
            float maxValue = maxValueMbit * 1000;
            circle.setMaxValue(maxValue);
            circle.setUnit(unitString);

            circle.setValue(value);
        } else if(ratekbit < 1000 * 1000) { // 1 - 999 MBit/s
            float value = ratekbit / 1000f;

            // Example: 25000 kbit is 25.0 Mbit and uses the Circle's decimalPattern; 150000 kbit
            // is 150 Mbit and is shown with no decimals.
            if(value >= 100) {
                // use zero decimal places
                circle.decimalFormat = new DecimalFormat("0");
            } else {
                circle.decimalFormat = new DecimalFormat(circle.decimalPattern);
            }

            String unitString = context.getString(R.string.mbps);
            float maxValue = maxValueMbit;
            circle.setMaxValue(maxValue);
            circle.setUnit(unitString);

            circle.setValue(value);
        } else { // from 1 GBit/s
            // Example: 2,500,000 kbit is 2.5 Gbit, and the maximum becomes maxValueMbit / 1000.
            float value = ratekbit / 1000000f;

            if(value >= 100) {
                // use zero decimal places
                circle.decimalFormat = new DecimalFormat("0");
            } else {
                circle.decimalFormat = new DecimalFormat(circle.decimalPattern);
            }
            String unitString = context.getString(R.string.gbps);
            float maxValue = maxValueMbit / 1000f;
            circle.setMaxValue(maxValue);
            circle.setUnit(unitString);

            circle.setValue(value);
        }
    }

    public static void applyTheme(Activity activity) {
        // Uses the saved theme value, or NORMAL when none is stored.
        PreferencesManager.ThemeOption theme = PreferencesManager.ThemeOption.getSelectedThemeFromValue(
                PreferencesManager.getPreferences().getInt("pref_selected_theme",
                        PreferencesManager.ThemeOption.NORMAL.getValue()));
        // Any theme other than the two listed leaves the activity's theme unchanged. setTheme only
        // affects views inflated after the call.
        switch (theme) {
            case NORMAL:{
                activity.setTheme(R.style.AppTheme);
                break;
            }
            case COLOR_BLIND_RED:{
                activity.setTheme(R.style.AppTheme_ColorBlind_Red);
                break;
            }
            default:
                break;
        }
    }

    public static int dpToPx(Context context, int dp) {
        float density = context.getResources()
                .getDisplayMetrics()
                .density;
        // Adding 0.5 before the int cast rounds to nearest for positive input. For example, 3 dp
        // at density 1.5 gives 4.5 + 0.5 = 5.0, so the result is 5.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Returns true only when the fragment is added and not detached.
     */
    public static boolean isFragmentActive(Fragment fragment) {
        //noinspection SimplifiableIfStatement
        if(fragment.isDetached() || !fragment.isAdded()) {
            return false;
        }
        return true;
    }
}
