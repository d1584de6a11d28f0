/*
 * Singleton wrapper around Firebase Analytics that records screen views and custom events. init
 * must run first, since until then mFirebaseAnalytics is null and every report call does nothing.
 * The shorter trackEvent overloads fill the missing arguments with null and defer to the
 * four-argument form. That form packs the values into a Bundle and passes it, with the category,
 * to the object held in the Firebase instance's field a.
 */
package app.ui.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.internal.measurement.g2_2;
import com.google.android.gms.internal.measurement.y1_2;
import com.google.firebase.analytics.FirebaseAnalytics;

public enum Analytics {
    INSTANCE;
    private static final String TAG = "Analytics";
    private static final String ANALYTICS_PARAM_ACTION = "action";
    private static final String ANALYTICS_PARAM_LABEL = "label";

    private FirebaseAnalytics mFirebaseAnalytics;

    Analytics()
    {
    }

    /**
     * Without a prior init this call is dropped.
     */
    public void reportScreenView(Activity activity, String screenName) {
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setCurrentScreen(activity, screenName, null /* class override */);
        }
    }

    public void trackEvent(String eventCategory) {
        trackEvent(eventCategory, null, null, null);
    }

    public void trackEvent(String eventCategory, String action) {
        trackEvent(eventCategory, action, null, null);
    }

    public void trackEvent(String eventCategory, String action, String label) {
        trackEvent(eventCategory, action, label, null);
    }

    /**
     * Action and label go into the bundle only when non-empty, and value only when non-null. For
     * example, trackEvent("share", "", "menu", 5) stores the category, label "menu" and value 5
     * but no action.
     */
    public void trackEvent(String eventCategory, String action, String label, Integer value) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, eventCategory);
        if (!TextUtils.isEmpty(action)) {
            bundle.putString(ANALYTICS_PARAM_ACTION, action);
        }
        if (!TextUtils.isEmpty(label)) {
            bundle.putString(ANALYTICS_PARAM_LABEL, label);
        }
        if(value != null) {
            // The Integer is unboxed and widened to long, so callers never see a different stored
            // type.
            bundle.putLong(FirebaseAnalytics.Param.VALUE, value);
        }

        // Before init the bundle is built and then discarded.
        if (mFirebaseAnalytics != null) {
            g2_2 measurement = mFirebaseAnalytics.a;
            measurement.b(new y1_2(measurement, null, eventCategory, bundle, false));
        }
    }

    public void init(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }
}
