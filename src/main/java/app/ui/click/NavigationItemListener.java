/*
 * Handles taps on drawer menu items on the main screen. Settings, About and Agreements each start
 * their own activity. Every item, including an unknown id, then closes the drawer and is reported
 * as handled.
 */
package app.ui.click;

import android.content.Intent;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.material.navigation.NavigationView;

import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.AboutActivity;
import meteor.test.and.grade.internet.connection.speed.activities.AgreementActivity;
import meteor.test.and.grade.internet.connection.speed.activities.MainActivity;
import meteor.test.and.grade.internet.connection.speed.activities.SettingsActivity;

/**
 * Opens the screen picked in the navigation drawer.
 */
public final class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener {
    public final MainActivity activity;

    @Override
    public final boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Settings falls through to the shared closeDrawer and return at the end. About and
        // Agreements return inside their own branches with the same result.
        if (id == R.id.nav_settings) {
            activity.startActivity(new Intent(activity, SettingsActivity.class));
        } else {
            if (id == R.id.nav_about) {
                activity.startActivity(new Intent(activity, AboutActivity.class));
                activity.closeDrawer(false);
                return true;
            }
            if (id == R.id.nav_agreements) {
                activity.startActivity(new Intent(activity, AgreementActivity.class));
                activity.closeDrawer(false);
                return true;
            }
        }
        // Reached for Settings and for any unmatched id, so unknown items still close the drawer.
        activity.closeDrawer(false);
        // Returning true tells NavigationView to show the item as selected.
        return true;
    }

    public NavigationItemListener(MainActivity activity) {
        this.activity = activity;
    }
}
