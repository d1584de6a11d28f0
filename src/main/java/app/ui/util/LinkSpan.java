/*
 * Clickable span used in the agreement screen's text, holding a URL and the listener that handles
 * its click. A URL starting with "internal:" logs the action and marks settings as opened on the
 * presenter. It then starts the data-collection settings screen for a result, passing the current
 * consent state. Any other URL is logged to Analytics and opened with an ACTION_VIEW intent.
 */
package app.ui.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import app.agreement.AgreementPresenter;
import app.ui.click.AgreementActivityListener;
import app.core.PreferencesManager;

import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.AgreementActivity;
import meteor.test.and.grade.internet.connection.speed.activities.SettingsDataCollectionActivity;

public final class LinkSpan extends ClickableSpan {
    public final String url;
    /**
     * The constructor stores an AgreementActivityListener here, and onClick casts it back to reach
     * its activity.
     */
    public final LinkListener listener;

    public LinkSpan(String url, AgreementActivityListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void onClick(final View widget) {
        // With a null listener the click is ignored.
        if(listener != null) {
            AgreementActivity activity = ((AgreementActivityListener) listener).activity;
            if (url.startsWith("internal:")) {
                // internal links open the data collection settings
                AgreementPresenter presenter = activity.presenter;
                presenter.logAction("go_to_settings");
                presenter.settingsOpened = true;
                boolean hasAgreed;
                // When the consent preference has never been written, the user is treated as
                // having agreed.
                if (PreferencesManager.getPreferences().contains("pref_has_user_agreed_to_collect_data")) {
                    hasAgreed = PreferencesManager.getPreferences().getBoolean("pref_has_user_agreed_to_collect_data", false);
                } else {
                    hasAgreed = true;
                }
                AgreementActivity view = (AgreementActivity) presenter.view;
                Intent intent = new Intent(view, SettingsDataCollectionActivity.class);
                intent.putExtra("EXTRAS_FROM_GDPR_AGREEMENT", true);
                intent.putExtra("EXTRAS_GDPR_STATE", hasAgreed);
                Bundle options = androidx.core.app.ActivityOptionsCompat.makeCustomAnimation(view, R.anim.anim_slide_from_right, R.anim.anim_slide_to_left).toBundle();
                // The result of the settings screen is delivered back to the activity under
                // request code 123.
                androidx.core.app.ActivityCompat.startActivityForResult(view, intent, 123, options);
            } else {
                Analytics.INSTANCE.trackEvent("privacy_policy_visit_link_welcome");
                Context context = (AgreementActivity) activity.presenter.view;
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            }
        }
    }

    /**
     * Declares no methods; it only types the listener field.
     */
    public interface LinkListener {
    }
}
