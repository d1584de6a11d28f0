/*
 * Logs the request and opens MessageMonsterActivity from the app chooser. The intent is marked
 * with the INTENT_ACTION_REQUEST_MORE_APPS extra.
 */
package app.ui.click;

import android.content.Intent;
import android.view.View;

import app.ui.util.Analytics;
import meteor.test.and.grade.internet.connection.speed.activities.AppChooserActivity;
import meteor.test.and.grade.internet.connection.speed.activities.MessageMonsterActivity;

/**
 * Opens the monster message screen when the user requests support for additional apps.
 */
public final class RequestMoreAppsClickListener implements View.OnClickListener {
    public final AppChooserActivity activity;

    @Override
    public final void onClick(View view) {
        Analytics.INSTANCE.trackEvent("app_chooser_activity", "request_more_apps");
        Intent intent = new Intent(activity, MessageMonsterActivity.class);
        // The extra's key and its value are the same constant string.
        intent.putExtra("INTENT_ACTION_REQUEST_MORE_APPS", "INTENT_ACTION_REQUEST_MORE_APPS");
        activity.startActivity(intent);
    }

    public RequestMoreAppsClickListener(AppChooserActivity activity) {
        this.activity = activity;
    }
}
